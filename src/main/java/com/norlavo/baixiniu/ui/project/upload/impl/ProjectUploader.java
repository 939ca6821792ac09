/*
 * Uploads a house project's files and then registers the project with the server. upload builds
 * the file list from the house's rooms, logo, house map and floors. A developer-type user starts
 * uploading at once; any other user first has the service info fetched and the rooms' camera
 * numbers, service expiry and remaining uses checked. Per-file callbacks write each returned URL
 * back into the house, sum byte progress, and pause every file on a failure. Once every listed
 * file has an upload URL, the project is created once in a queued task. Every outcome reaches the
 * caller through callbacks posted to the main thread.
 */
package com.norlavo.baixiniu.ui.project.upload.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlavo.baixiniu.net.project.NetProject;
import com.norlavo.baixiniu.net.project.UserServiceInfo;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomOBJ;
import com.norlavo.baixiniu.ui.project.upload.core.UploadFile;
import com.norlavo.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.norlavo.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProjectUploader implements UploadStateChangedListener<BxnUploadFile>
{
	private static final String TAG = "ProjectUploader";

	/**
	 * Created in upload, so any notify call before upload has run would have no handler to post
	 * to.
	 */
	private Handler handlerMain;

	/**
	 * Built from the house in upload, then replaced by whatever list onCreateUploadFileQueue
	 * receives; progress, completion and pause logic all iterate whichever list is current.
	 */
	private ArrayList<BxnUploadFile> uploadFileList;

	private ProjectUploadCallback callback; // 项目上传回调

	private House house; // 当前需要上传的项目

	/**
	 * Guards the all-files-uploaded check together with projectCreated, so two success callbacks
	 * cannot both start project creation.
	 */
	private final Object lock = new Object();

	private long uploadFileSize; // 已上传的文件大小

	private long totalFileSize; // 项目文件总大小

	/**
	 * Set at the start of createProject, before the network call, so later success callbacks skip
	 * creation even while it is still running.
	 */
	private boolean projectCreated = false; // 项目是否已经创建

	// 项目创建完成回调
	private ProjectCreatedCallback projectCreatedCallback;

	/**
	 * Entry point; the result arrives only through callback, never as a return value. Error codes
	 * here: -100 when no user is logged in, -8 when the house has no camera number.
	 */
	public void upload( House house, ProjectUploadCallback callback )
	{
		uploadFileSize = 0;

		this.callback = callback;
		// house must be set before getUploadFileList, which reads it, and the list must exist
		// before getTotalProjectFileSize, which sums this.uploadFileList.
		this.house = house;
		this.uploadFileList = getUploadFileList();
        this.totalFileSize = getTotalProjectFileSize();
		this.handlerMain = new Handler( Looper.getMainLooper() );

		BxnUser bnx_user = NetUser.getInstance().getUserInfo();
		if ( bnx_user != null )
		{
			// Developer-type users skip the camera and service checks entirely; everyone else goes
			// through serviceInfoByUserCodeListener before any file is sent.
			if( bnx_user.getUserType().ordinal() == BxnUser.UserType.Develop.ordinal() )
			{
				LogUtil.i( this, "测试身份的用户不用限制相机编号" );
				startUpload();
			}
			else
			{
				LogUtil.i( this, "非测试用户需要验证相机编号" );
				if( house.houseHasCameraSn() )
				{
					NetProject.getServiceInfoByUserCode( serviceInfoByUserCodeListener );
				}
				else
				{ notifyProjectUploadError( house, -8, "相机SN编号为空" ); }
			}
		}
		else
		{ notifyProjectUploadError( house, -100, "未登录" ); }
	}

	public void setProjectCreatedCallback( ProjectCreatedCallback projectCreatedCallback )
	{ this.projectCreatedCallback = projectCreatedCallback; }

	/**
	 * Handles the service-info reply. A failed reply or empty data reports -5. Otherwise
	 * getUploadUseService decides, and upload starts only when it returns a service; when it
	 * returns null it has already reported its own error.
	 */
	private JsonToDataListener<UserServiceInfo> serviceInfoByUserCodeListener = new JsonToDataListener<UserServiceInfo>()
	{
		@Override
		public void onSuccess( int netCode, String json, NetDataBase<UserServiceInfo> dataBase )
		{
			LogUtil.i( this, "response:\n" + json );
			if( dataBase.isSuccessCode() && dataBase.getData() != null && !dataBase.getData().isEmpty() )
			{
				ArrayList<UserServiceInfo>  serviceInfos = dataBase.getData();
				if( getUploadUseService( serviceInfos ) != null )
				{
					LogUtil.i( this, "上传使用的相机编号:" + house.getUploadCameraSn() );
					startUpload();
				}
			}
			else
			{ notifyProjectUploadError( house, -5, "未开通服务" ); }

		}

		@Override
		public void onFailure( int netCode, Throwable thrown )
		{
			super.onFailure( netCode, thrown );
			// Network failure is reported with code -100 and the throwable's message.
			notifyProjectUploadError( house, -100, thrown.getMessage() );
		}
	};

	/**
	 * Description: 获取上传使用的相机服务
	 *
	 * @param serviceInfos 服务详情列表
	 */
	private UserServiceInfo.Service getUploadUseService( ArrayList<UserServiceInfo> serviceInfos )
	{
		UserServiceInfo.Service tempService = null;
		UserServiceInfo info = serviceInfos.get( 0 );
		ArrayList<UserServiceInfo.Service> services = info.getServiceLists();
		if( services == null || services.isEmpty() )
		{
			notifyProjectUploadError( house, -5, "未开通服务" );
			return null;
		}
		else
		{
			// 记录房间的相机编号
			ArrayList<String> cameraSn = new ArrayList<>();
			ArrayList<Room> rooms = house.getRooms();
			if( rooms != null && !rooms.isEmpty() )
			{
				for( Room room : rooms )
				{
					LogUtil.i( this, "拍摄的相机编号:" + room.getMachineId() );
					// One entry per room, so the list may hold the same machine id several times.
					cameraSn.add( room.getMachineId() );
				}
			}

			// 相机的编号是否在服务列表中,取第一个未到期的服务
			boolean snMatched = false;
			for( UserServiceInfo.Service service : services )
			{
				if( service.contains( cameraSn ) )
				{
					if( !snMatched )
					{ snMatched = true; }

					// 根据结束日期判断服务是否到期
					boolean serviceOverdue = false; // 服务是否到期
					String endTime = service.getEnd_time();
					ParsePosition pos1 = new ParsePosition( 0 );
					ParsePosition pos2 = new ParsePosition( 0 );
					SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd", Locale.CHINESE );
					// Both dates go through the same yyyy-MM-dd format, so today is cut to
					// midnight and the two are compared by calendar day only.
					Date endTimeDate = sdf.parse( endTime, pos1 ); // 结束日期
					Date dateNow = sdf.parse( sdf.format( new Date() ), pos2 ); // 当前日期
					// When the end time cannot be parsed, endTimeDate is null and serviceOverdue
					// stays false, so the service is treated as usable.
					if( endTimeDate != null && dateNow != null )
					{
						// Strictly less: a service whose end date is today still counts as valid,
						// and it expires from the next day.
						serviceOverdue = endTimeDate.getTime() < dateNow.getTime();
						LogUtil.i( this, "服务截止期限是在当前日期之后:" + serviceOverdue );
					}

					if( !serviceOverdue )
					{
						LogUtil.i( this, "服务未到期" );
						tempService = service;
						break;
					}
				}
			}

			if( snMatched )
			{
				if( tempService != null )
				{
					LogUtil.i( this, "可用相机编号:" + tempService.getSn() );
					house.setUploadCameraSn( tempService.getSn());

					// A 2D project is accepted without looking at the usage counts.
					if( house.is2DProject() )
					{
						// 2D项目不需要校验上传次数
						LogUtil.i( this, "没有户型图的2D项目不需要计算上传次数 !!!" );
						house.setUploadCameraSn( tempService.getSn());
						return tempService;
					}
					else
					{
						// 3D项目需要判断上传次数是否有余量
						LogUtil.i( this, "有户型图的项目需要计算上传次数, 总数: %d --- 已使用次数 : %d !!!",
								tempService.getAmount(), tempService.getAmount_used() );
						// Remaining uses are amount minus amount_used; for example amount 10 and
						// used 10 gives 0, so the upload is refused with -6.
						if( tempService.getAmount() - tempService.getAmount_used() > 0 )
						{
							LogUtil.i( this, "上传次数够使用" );
							return tempService;
						}
						else
						{
							LogUtil.e( this, "服务次数已用完" );
							notifyProjectUploadError( house, -6, "服务次数已用完" );
						}
					}
				}
				else
				{
					// 匹配的服务全部到期
					LogUtil.e( this, "服务已到期" );
					notifyProjectUploadError( house, -9, "服务已到期" );
				}
			}
			else
			{
				// SN编号不匹配,没有开通相应的服务
				notifyProjectUploadError( house, -7, "相机编号与服务不匹配" );
			}
		}

		return null;
	}

	private void startUpload()
	{
			LogUtil.i( this, "可以上传" );
			LogUtil.i( this, "项目文件总大小:" + FileUtil.formetFileSize( totalFileSize ) );
			// Hands the list to the network layer with this object as the per-file state listener,
			// which drives all the onUpload callbacks below.
			NetProject.uploadProjectHouse( uploadFileList, this );
	}

	/**
	 * 获取上传的文件列表
	 */
	private ArrayList<BxnUploadFile> getUploadFileList()
	{
		ArrayList<Room> rooms = house.getRooms();
		ArrayList<BxnUploadFile> uploadFileList = new ArrayList<>();
		if( rooms != null && !rooms.isEmpty() )
		{
			for( Room room : rooms )
			{
				RoomOBJ roomOBJ = room.getRoomOBJ();
				if( roomOBJ != null )
				{
					BxnUploadFile mtlFile = roomOBJ.getMtlFile();
					if( mtlFile != null )
					{ uploadFileList.add( mtlFile ); }

					BxnUploadFile objFile = roomOBJ.getObjFile();
					if( objFile != null )
					{ uploadFileList.add( objFile );}

					BxnUploadFile textureFile = roomOBJ.getTextureFile();
					if( textureFile != null )
					{ uploadFileList.add( textureFile ); }

					BxnUploadFile srcImageFile = roomOBJ.getSrcImageFile(); // 原图
					if( srcImageFile != null )
					{ uploadFileList.add( srcImageFile ); }
				}
			}

			BxnUploadFile bottomLogo = house.getBottomLogo();
			if( bottomLogo != null )
			{ uploadFileList.add( bottomLogo ); }

			BxnUploadFile houseMap = house.getHouseMap();
			// The house map is skipped when its path is empty, matching the same check in
			// houseUploadNextStep.
			if( houseMap != null && !TextUtils.isEmpty( houseMap.getAbsolutePath() ) )
			{ uploadFileList.add( houseMap ); }

			ArrayList<HouseFloor> houseFloors = house.getHouseFloors();
			if( houseFloors != null && !houseFloors.isEmpty() )
			{
				for( HouseFloor houseFloor : houseFloors )
				{
					BxnUploadFile bxnUploadFile = houseFloor.getBxnUploadFile();
					if( bxnUploadFile != null )
					{ uploadFileList.add( bxnUploadFile ); }
				}
			}
		}

		return uploadFileList;
	}

	@Override
	public void onUploadFailure( BxnUploadFile uploadFile, int errorCode )
	{
		// The error is posted first, then every file in the list is paused by id, including ones
		// already finished or still waiting.
		notifyProjectUploadError( house, errorCode, "文件上传失败" );
		LogUtil.i( this, "onUploadFailure():" + uploadFile.getAbsolutePath() );

		// 上传失败,暂停其他文件上传
		ArrayList<BxnUploadFile> uploadFileList = this.uploadFileList;
		if( uploadFileList != null && !uploadFileList.isEmpty() )
		{
			for( UploadFile file : uploadFileList )
			{
				UploadQueueImpl.getInstance().pause( file.getId() );
			}
		}
	}

	@Override
	public void onUploadSuccess( BxnUploadFile uploadFile )
	{
		LogUtil.i( this, "onUploadSuccess():" + uploadFile.getAbsolutePath() );

		// 下一步处理
		houseUploadNextStep( uploadFile );

		// 检查是否全部上传成功
		boolean uploadFinish = true;

		synchronized( lock )
		{
			ArrayList<BxnUploadFile> uploadFileList = this.uploadFileList;
			if( uploadFileList != null && !uploadFileList.isEmpty() )
			{
				for( BxnUploadFile file : uploadFileList )
				{
					// A file counts as uploaded only once it has a non-empty upload URL; the first
					// missing one ends the check.
					if( TextUtils.isEmpty( file.getUploadUrl() ) )
					{
						uploadFinish = false; // 文件未上传成功,项目不能创建
						LogUtil.i( this, "onUploadSuccess():文件未上传:" + file.getAbsolutePath() );
						break;
					}
				}
			}

			// If the list is null or empty, uploadFinish stays true and creation starts at once.
			if( uploadFinish && !projectCreated )
			{
				LogUtil.i( this, "onUploadSuccess():文件全部上传完成 !!!" );
				createProject();
			}
		}
	}

    @Override
    public void onUploadProgress( BxnUploadFile uploadFile, double progress )
    {
		// Stores this file's bytes sent, then re-sums all files, so the overall figure is correct
		// whatever order the files report in.
		updateFileSofarSize( uploadFile, progress );
		uploadFileSize = getUploadSofarFileSize(); // 上传文件的大小总和
		float f = 0f;
		if( uploadFileSize > 0 )
		{ f = ( uploadFileSize * 1f / totalFileSize * 1f ); } // 上传大小占总大小的百分比
		LogUtil.i( this, "文件上传进度 %d / %d : ", uploadFileSize, totalFileSize );
		LogUtil.i( this, "已上传文件百分比 : " + f );
		notifyProjectUploadProgress( house, f );
    }

	@Override
	public void onUploadStateChange( BxnUploadFile uploadFile )
	{ LogUtil.i( this, "上传文件地址 : " + uploadFile.getAbsolutePath() ); }

	@Override
	public void onCreateUploadFileQueue( ArrayList<BxnUploadFile> uploadFileQueue )
	{ this.uploadFileList = uploadFileQueue; }

	/**
	 * 文件上传成功后,把上传地址写回项目中对应的文件
	 *
	 * @param uploadFile 上传成功的文件
	 */
	private void houseUploadNextStep( UploadFile uploadFile )
	{
        // 户型图
        UploadFile houseMap = house.getHouseMap();
		if( houseMap != null && !TextUtils.isEmpty( houseMap.getAbsolutePath() ) )
        {
            if( houseMap.getAbsolutePath().equals( uploadFile.getAbsolutePath() ) )
            { houseMap.setUploadUrl( uploadFile.getUploadUrl() ); }
        }

		// 楼层
		ArrayList<HouseFloor> houseFloors = house.getHouseFloors();
		if( houseFloors != null && !houseFloors.isEmpty() )
		{
			for( HouseFloor houseFloor : houseFloors )
			{
				BxnUploadFile bxnUploadFile = houseFloor.getBxnUploadFile();
				if( bxnUploadFile != null && !TextUtils.isEmpty( bxnUploadFile.getAbsolutePath() ) )
				{
					if( bxnUploadFile.getAbsolutePath().equals( uploadFile.getAbsolutePath() ) )
					{
						bxnUploadFile.setUploadUrl( uploadFile.getUploadUrl() );
						break;
					}
				}
			}
		}

		// logo
		UploadFile bottomLogo = house.getBottomLogo();
		if( bottomLogo != null && !TextUtils.isEmpty( bottomLogo.getAbsolutePath() ) )
		{
			if( bottomLogo.getAbsolutePath().equals( uploadFile.getAbsolutePath() ) )
			{ bottomLogo.setUploadUrl( uploadFile.getUploadUrl() ); }
		}

		// 房间
		ArrayList<Room> rooms = house.getRooms();
		if( rooms != null && !rooms.isEmpty() )
		{
			for( Room room : rooms )
			{
				// setRoomUploadData returns true once it has set a URL, which ends the room
				// search.
				if( setRoomUploadData( uploadFile, room ) )
				{ break; }
			}
		}
	}

	/**
	 * Description: 设置房间对应的对象数据
	 *
	 * @param uploadFile 根据地址去匹配
	 * @param room       房间数据
	 */
	private boolean setRoomUploadData( UploadFile uploadFile, Room room )
	{
		if( room != null && room.getRoomOBJ() != null )
		{
			RoomOBJ roomOBJ = room.getRoomOBJ();
			UploadFile textureFile = roomOBJ.getTextureFile();
			UploadFile mtlFile = roomOBJ.getMtlFile();
			UploadFile objFile = roomOBJ.getObjFile();
			UploadFile srcFile = roomOBJ.getSrcImageFile();

			String filePath = uploadFile.getAbsolutePath();
			String uploadUrl = uploadFile.getUploadUrl();

			if( textureFile != null && textureFile.getAbsolutePath().equals( filePath ) )
			{
				textureFile.setUploadUrl( uploadUrl );
				return true;
			}
			else if( mtlFile != null && mtlFile.getAbsolutePath().equals( filePath ) )
			{
				mtlFile.setUploadUrl( uploadUrl );
				return true;
			}
			else if( objFile != null && objFile.getAbsolutePath().equals( filePath ) )
			{
				objFile.setUploadUrl( uploadUrl );
				return true;
			}
			else if( srcFile != null && srcFile.getAbsolutePath().equals( filePath ) )
			{
				srcFile.setUploadUrl( uploadUrl );
				return true;
			}
		}

		return false;
	}

	/**
	 * Description: 获取上传项目的总文件大小,方便计算上传进度
	 */
	private long getTotalProjectFileSize()
	{
		long totalSize = 0l;
		ArrayList<BxnUploadFile> uploadFileList = this.uploadFileList;
		if( uploadFileList != null && !uploadFileList.isEmpty() )
		{
			for( UploadFile uploadFile : uploadFileList )
			{ totalSize = totalSize + uploadFile.length(); }
		}

		return totalSize;
	}

	/**
	 * Description: 更新文件上传大小,到哪里了
	 *
	 * @param currentFile 当前上传的文件
	 * @param progress    当前文件的上传进度
	 */
	private void updateFileSofarSize( UploadFile currentFile, double progress )
	{
		ArrayList<BxnUploadFile> uploadFileList = this.uploadFileList;
		if( uploadFileList != null && !uploadFileList.isEmpty() )
		{
			if( currentFile != null )
			{
				String currentFilePath = currentFile.getAbsolutePath();
				for( UploadFile file : uploadFileList )
				{
					if( file.getAbsolutePath().equals( currentFilePath ) )
					{
						file.setSofar( (long) ( file.length() * progress ) );
						break;
					}
				}
			}
		}
	}

	/**
	 * Description: 获取同步文件已上传文件大小
	 */
	private long getUploadSofarFileSize()
	{
		long sofarSize = 0;
		ArrayList<BxnUploadFile> uploadFileList = this.uploadFileList;
		if( uploadFileList != null && !uploadFileList.isEmpty() )
		{
			for( UploadFile uploadFile : uploadFileList )
			{ sofarSize = sofarSize + uploadFile.getSofar(); }
		}

		return sofarSize;
	}

	/**
	 * Description: 创建项目
	 */
	private void createProject()
	{
    	LogUtil.i( TAG, "createProject() !!!" );

		this.projectCreated = true;
		UploadQueueImpl.getInstance().runTask( new Runnable()
		{
			@Override
			public void run()
			{
				NetDataBase<ProjectCreateResult> resultTemp;
				try
				{
					resultTemp = NetProject.createProjectSync( house );
					if( resultTemp != null )
					{
						if( resultTemp.isSuccessCode() )
						{
							Long houseId = null;
							List<ProjectCreateResult> resultList = resultTemp.getData();
							if( resultList != null && !resultList.isEmpty() )
							{ houseId = resultList.get( 0 ).getId(); }

							house.setUploadId( houseId );

							// Finish and created notices are sent only when an id came back; a
							// success code with no id is reported as -4.
							if( houseId != null )
							{
								notifyProjectUploadFinish( house );
								notifyProjectCreated();
								LogUtil.e( this, "项目创建完成 !!!" );
							}
							else
							{
								LogUtil.e( this, "项目创建失败 !!!" );
								notifyProjectUploadError( house, -4, "项目创建失败" );
							}
						}
						else
						{
							LogUtil.e( this, "项目创建失败 !!!" );
							// A non-success reply passes the server's message through with code
							// -200; a null result or an IOException reports -4.
							notifyProjectUploadError( house, -200, resultTemp.getMsg() );
						}
					}
					else
					{
						LogUtil.e( this, "项目创建失败 !!!" );
						notifyProjectUploadError( house, -4, "项目创建失败" );
					}
				}
				catch( IOException e )
				{
					LogUtil.e( this, "项目创建失败 !!!" );
					notifyProjectUploadError( house, -4, "项目创建失败" );
				}
			}
		} );
	}

	/**
	 * The callback is read when the posted runnable runs on the main thread, not when the notice
	 * is posted; if it is null then, the notice is dropped.
	 */
	private void notifyProjectUploadProgress( final House house, final double progress )
	{
		handlerMain.post( new Runnable()
		{
			@Override
			public void run()
			{
				if( callback != null )
				{ callback.onProjectUploadProgress( house, progress ); }
			}
		} );
	}

	private void notifyProjectUploadFinish( final House house )
	{
		handlerMain.post( new Runnable()
		{
			@Override
			public void run()
			{
				if( callback != null )
				{ callback.onProjectUploadFinish( house ); }
			}
		} );
	}

	private void notifyProjectUploadError( final House house, final int errorCode, final String msg )
	{
		handlerMain.post( new Runnable()
		{
			@Override
			public void run()
			{
				if( callback != null )
				{ callback.onProjectUploadError( house, errorCode, msg ); }
			}
		} );
	}

	/**
	 * Sends an app-wide broadcast first, then the optional created callback, both on the main
	 * thread.
	 */
	private void notifyProjectCreated()
	{
		handlerMain.post( new Runnable()
		{
			@Override
			public void run()
			{
				// 发送广播
				DTBaseApplication.getAppContext().sendBroadcast( new Intent( "com.lanlevan.baixiniu.project:created" ) );

				if( projectCreatedCallback != null )
				{ projectCreatedCallback.onProjectCreated(); }
			}
		} );
	}
}
