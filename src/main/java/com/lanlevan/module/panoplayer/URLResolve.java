/*
 * Turns a scanned or entered URL into a PlaySourceInfo for the panorama player and reports through
 * ScannerCallback. getScannerResult checks the URL against OnlineConfigure in a fixed order. Live
 * stream URLs are first probed with MediaMetaReader for device and calibration, then wrapped by
 * createPlayXmlStrForLive. Live XML URLs become a config entry directly, and pano page URLs are
 * resolved by ID through NetPlayer. Anything else is reported as unsupported, and the live and
 * pano branches finish asynchronously after a progress message.
 */
package com.lanlevan.module.panoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanlevan.module.R;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.net.player.NetPlayer;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;

/**
 * 资源解析器
 *
 */

public class URLResolve {

    public interface ScannerCallback {
        void scannerError(String error);

        void scannerProgress(String message);

        void scannerSuccess(PlaySourceInfo playSourceInfo);
    }

    /**
     * Eight seconds in microseconds, 8 × 1,000,000 = 8,000,000, which is the unit
     * MediaMetaReader.getLiveMetaInfo expects.
     */
    public static final int TIME_OUT_READER = 8 * 1000000;

    /**
     * @param checkPano true:提示仅支持全景，false:提示仅支持二维码
     */
    public static void getScannerResult(boolean checkPano, Context context, String url, final ScannerCallback scannerCallback) {

        // A live URL is matched before the XML test, so a URL satisfying both is treated as a
        // stream.
        if (OnlineConfigure.getInstance().isLiveUrl(url)) {

            if (null != scannerCallback) {
                scannerCallback.scannerProgress(context.getString(R.string.public_detail_loading));
            }

            final String result = url;
            MediaMetaReader.get().getLiveMetaInfo(result, TIME_OUT_READER, new MediaMetaReaderCallback() {
                @Override
                public void onReadMediaMetaFinished(int pan_type, String calibration) {
                    if (null != scannerCallback) {
                        scannerCallback.scannerSuccess(createPlayXmlStrForLive(result, pan_type, calibration));
                    }
                }
            });

        }else if (OnlineConfigure.getInstance().isLiveXMLUrl(url) || url.contains("type=xml")) {

            long urlId = OnlineConfigure.getInstance().getDetuPanoUrlID(url);
            // With a positive ID, say 42, the config becomes the fixed live app prefix followed by
            // 42. Otherwise the original URL itself is used as the config.
            String app_config = urlId > 0 ? "http://www.panorama.example/live/app/" + urlId : url;

            PlaySourceInfo playSourceInfo = new PlaySourceInfo();
            playSourceInfo.setSource(PlayerData.DataSource.Live);
            playSourceInfo.setPicmode(8);
            playSourceInfo.setHtml5_path(OnlineConfigure.getInstance().getShareDetuNetUrl(urlId));
            playSourceInfo.setApp_config(app_config);
            if (null != scannerCallback) {
                scannerCallback.scannerSuccess(playSourceInfo);
            }

        } else if (OnlineConfigure.getInstance().isDetuPanoUrl(url)) {
            long urlID = OnlineConfigure.getInstance().getDetuPanoUrlID(url);
            // An ID of zero or less means none could be extracted, so the error is reported and no
            // network request is made.
            if (urlID <= 0) {
                if (null != scannerCallback) {
                    scannerCallback.scannerError(context.getResources().getString(R.string.public_app_upate_error_chech));
                }
                return;
            }
            if (null != scannerCallback) {
                scannerCallback.scannerProgress(context.getString(R.string.public_loading_source));
            }
            NetPlayer.getPlayerDataById(urlID, new JsonToDataListener<PlayerData>() {
                @Override
                public void onSuccess(int statusCode, String message, NetDataBase<PlayerData> netDataBase) {
                    if (null == context || null == scannerCallback) {
                        return;
                    }
                    // Only the first PlayerData of the returned list is used. An empty list
                    // reports the server's message as the error.
                    if (!netDataBase.getData().isEmpty()) {
                        PlayerData playerData = netDataBase.getData().get(0);
                        PlaySourceInfo playSourceInfo = new PlaySourceInfo();
                        playSourceInfo.setPlayerData(playerData);
                        playSourceInfo.setSource(PlayerData.DataSource.Net);
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("can_share",true);
                        playSourceInfo.setBundle(bundle);
                        playSourceInfo.setHtml5_path(OnlineConfigure.getInstance().getShareDetuNetUrl(playerData.getId()));
                        scannerCallback.scannerSuccess(playSourceInfo);
                    } else {
                        scannerCallback.scannerError(netDataBase.getMsg());
                    }
                }
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    if (null == context || null == scannerCallback) {
                        return;
                    }
                    // Status 0, or status 200 with a throwable carrying a message, surfaces that
                    // message. Every other status gets the generic network error string.
                    if (statusCode == 0 || (statusCode == 200 && error != null && error.getMessage() != null)) {
                        scannerCallback.scannerError(error.getMessage());
                    } else {
                        scannerCallback.scannerError(context.getResources().getString(R.string.public_error_network));
                    }

                }
            });
        } else {
            if (null != context && null != scannerCallback) {
                scannerCallback.scannerError(context.getResources().getString(checkPano ? R.string.public_support_only_detu_pano : R.string.public_support_only_detu_qrode));
            }
        }

    }

    /**
     * Builds the live PlaySourceInfo from the player XML that OnlineConfigure generates. Returns
     * null when the URL is empty or no XML is produced.
     */
    public static PlaySourceInfo createPlayXmlStrForLive(String url, int pan_type, String calibration) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String panoXmlStr = OnlineConfigure.getInstance().getPanoPlayerXmlStr(url, pan_type, 6, calibration);
        if (TextUtils.isEmpty(panoXmlStr)) {
            return null;
        }

        PlaySourceInfo playerData = new PlaySourceInfo();
        playerData.setPicmode(8);
        playerData.setXmlContent(panoXmlStr);
        playerData.setSource(PlayerData.DataSource.Live);
        playerData.setOriginal(url);
        playerData.setDevice(pan_type);
        // Calibration is set only when non-empty, leaving the PlaySourceInfo default otherwise.
        if (!TextUtils.isEmpty(calibration)) {
            playerData.setCalibration(calibration);
        }
        return playerData;
    }


}
