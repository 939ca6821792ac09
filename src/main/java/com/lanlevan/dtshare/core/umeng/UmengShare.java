/*
 * Adapts the share base class to the Umeng SDK. doShare reads the shared content, builds an image,
 * a web link or a plain text payload from it, and starts a ShareAction. The listener maps Umeng's
 * error, success and cancel callbacks onto shareFailed or shareFinished, after stamping a result
 * on that same content object. onActivityResult hands the host Activity's results to the SDK.
 */
package com.lanlevan.dtshare.core.umeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanlevan.dtshare.core.AbsShareBase;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.core.DTShareResult;
import com.lanlevan.dtshare.core.ShareMedia;
import com.lanlevan.module.libs.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/***
 * 使用umeng分享.
 */
public class UmengShare extends AbsShareBase {
	private static final String TAG = "UmengShare";

	/**
	 * Static, so each new instance replaces it with the API obtained from its own Activity, and
	 * onActivityResult uses whichever one was set last.
	 */
	private static UMShareAPI umShareAPI;

	private int share_media;

	public UmengShare(DTShareCallback dialogCallback, @NonNull Activity activity ) {
		super(dialogCallback, activity);
		umShareAPI = UMShareAPI.get(activity);
	}


	@Override
	public UmengShare doShare() {
		shareContent(getShareContent());
		return this;
	}

	/***
	 * 将Activity回调转发给友盟SDK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, "onActivityResult()--->arg0:" + requestCode + "\t arg1:" + data);
		umShareAPI.onActivityResult(requestCode, resultCode, data);
	}


	private void shareContent(DTShareContent content) {
		UMWeb mWeb = null;
		UMImage img = null;
		UMImage imgThumb = null;
		// Treated as an ordinal of SHARE_MEDIA, compared against SINA and used to index
		// SHARE_MEDIA.values() below.
		int share_media = content.getShare_media();
		String shareTargetUrl = content.getShareTargetUrl();
		String shareTitle = content.getShareTitle();
		Bitmap shareBitmap = content.getShareBitmap();
		String shareDescription = content.getShareDescription();
		String shareImageUrl = content.getShareImageUrl();

		if(shareBitmap != null){
			img = new UMImage(getActivity(), shareBitmap);
		}else if(!TextUtils.isEmpty(shareImageUrl)){
			if (URLUtil.isNetworkUrl(shareImageUrl)){
				img = new UMImage(getActivity(), shareImageUrl);
				imgThumb = new UMImage(getActivity(), shareImageUrl);
			}else if (URLUtil.isFileUrl(shareImageUrl)){
				img = new UMImage(getActivity(), new File(Uri.parse(shareImageUrl).getPath()));
				imgThumb = new UMImage(getActivity(), new File(Uri.parse(shareImageUrl).getPath()));
			}
		}

		if (content.onlySharePhoto()) {
			LogUtil.i(TAG, "执行纯图分享 !!! ");
			if (img != null)
				img.setThumb(imgThumb);
		} else {
			LogUtil.i(TAG, "执行链接分享 !!! ");
			// 新浪微博的链接分享需要有图片
			if(!TextUtils.isEmpty(shareTargetUrl) && (img != null || share_media != SHARE_MEDIA.SINA.ordinal())){
				mWeb = new UMWeb(shareTargetUrl);
				mWeb.setTitle(shareTitle);
				mWeb.setDescription(shareDescription);
				if (img != null)
					mWeb.setThumb(img);
			}
		}
		LogUtil.i(TAG, "ImageUrl:" + content.getShareImageUrl());

		if (ShareMedia.umengShareSupport(share_media)) {
			SHARE_MEDIA mShareMedia = SHARE_MEDIA.values()[share_media];
			// A photo-only share with no usable image, or a link share with no web object, falls
			// through to the plain text share.
			if (img != null && content.onlySharePhoto()) {
				new ShareAction(getActivity()).setPlatform(mShareMedia).withMedia(img).setCallback(this.umShareListener).share();
			}
			else if (mWeb != null) {
				new ShareAction(getActivity()).setPlatform(mShareMedia).withMedia(mWeb).setCallback(this.umShareListener).share();
			}
			else { //补充一种情况：纯文本分享
				// Empty parts are dropped and the rest are joined with no separator, e.g. title
				// "A", no description and URL "u" give "Au".
				new ShareAction(getActivity()).setPlatform(mShareMedia)
						.withText(
							(TextUtils.isEmpty(shareTitle) ? "" : shareTitle) +
							(TextUtils.isEmpty(shareDescription) ? "" : shareDescription ) +
							(TextUtils.isEmpty(shareTargetUrl) ? "" : shareTargetUrl )
						)
						.setCallback(this.umShareListener).share();
			}
		} else {
			LogUtil.e(TAG, "mShareMedia :  " + share_media + " not support  to share !!!");
		}

	}


	/**
	 * Each callback fetches the content through getShareContent() when it fires and sets the
	 * result on it before reporting.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		/***
		 * 是在分享失败的时候调用
		 *
		 * media: 分享失败的平台
		 * e: 失败的原因
		 */
		@Override
		public void onError(SHARE_MEDIA media, Throwable e) {
			LogUtil.e(TAG, "share--->onError()");

			if (e != null) {
				LogUtil.e(TAG, "share--->onError : "+e.getMessage());
			}
			DTShareContent shareContent = getShareContent();
			// Every error is reported as ERROR_OTHERS, whatever its cause.
			shareContent.setShareResult( DTShareResult.FAIL );
			shareFailed(DTShareCallback.Error.ERROR_OTHERS, shareContent);
		}

		/***
		 * 是在分享开始的时候调用
		 */
		@Override
		public void onStart(SHARE_MEDIA media) {
			LogUtil.i(TAG, "share--->onStart()");
		}

		/***
		 * 是在分享成功的时候调用
		 */
		@Override
		public void onResult(SHARE_MEDIA media) {
			LogUtil.i(TAG, "share--->onResult()");
			shareFinished( getShareContent().setShareResult( DTShareResult.SUCCESS ) );
		}

		/***
		 * 是在分享取消的时候调用
		 *
		 * media : 取消分享的平台
		 */
		@Override
		public void onCancel(SHARE_MEDIA media) {
			LogUtil.i(TAG, "share--->onCancel()");
			DTShareContent shareContent = getShareContent();
			shareContent.setShareResult( DTShareResult.CANCEL );
			// A cancel is also reported through shareFailed, told apart from a failure only by the
			// CANCEL code.
			shareFailed( DTShareCallback.Error.CANCEL , shareContent );
		}

	};

}
