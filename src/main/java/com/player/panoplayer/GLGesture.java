/*
 * Turns touch gestures, plus device orientation when the gyroscope is on, into view changes for a
 * panorama player. The constructor registers the instance with PanoPlayer as its gesture listener,
 * so frames and touches share one set of fields. onTouch writes them: drags and pinches set
 * per-event speed fields, and lifting a finger sets fling values (yawand/pitchand).
 * onGestureRequestData is called before each frame. It adds the pending speeds and fling values to
 * PlatformGestureData and clears them, so each value is applied only once. The isflat flag set by
 * that callback decides whether a drag rotates the view (yaw/pitch) or pans it (x/y offset), and
 * whether a pinch changes fov or scale.
 */
package com.player.panoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.player.panoplayer.enitity.PlatformGestureData;
import com.player.panoplayer.utils.SensorHelper;

public class GLGesture implements View.OnTouchListener, IGestureListener {

    private static final String TAG = GLGesture.class.getSimpleName();

    /**
     * Touch state machine: INIT until the first move after a reset, then MOVE for one finger or
     * SCALE for two or more; init() returns it to INIT.
     */
    protected final int TOUCHMODE_INIT = 0, TOUCHMODE_MOVE = 1, TOUCHMODE_SCALE = 2;
    /**
     * Frame counts for the gyro start-up: GRYOLOADNUM frames hold the stored angles, then pitch
     * eases to the sensor value over GRYOANIMATIONNUM frames.
     */
    protected final int GRYOLOADNUM = 10, GRYOANIMATIONNUM = 30;
    protected int touchMode = TOUCHMODE_INIT;
    private static Handler handler = new Handler(Looper.getMainLooper());

    //是否第一次启动
    public boolean isFirstStart = false;
    //惯性数据
    public float pitchand = 0, yawand = 0, xyScaleadd = 1.0f, xOffsetadd = 0, yOffsetadd = 0;
    //是否是平板展示
    public boolean isflat = false;

    //手势产生的速度
    public float speedxyScale = 0, speedxOffset = 0, speedyOffset = 0, speedyaw, speedpitch, speedfov, fovyadd = 0;

    private float curtime = 0;
    PanoPlayer mpanoPlayer;
    private boolean zoomEnable = true, gyroEnable = false, gestureEnable = true;
    private boolean gyroModeShouldMove = true;
    private float lastX, lastY, lastDist;
    /**
     * Raw screen coordinates at ACTION_DOWN, compared with the raw position at ACTION_UP to tell a
     * click or long press from a drag.
     */
    private int downRawX, downRawY;
    private long downTime;

    /**
     * Last drag delta after rotation by device roll; each component is zeroed if its raw delta is
     * under 5 px, and ACTION_UP uses them to compute the fling.
     */
    float detax = 0, detay = 0;
    boolean ismove = false, isFovScale = false;
    /**
     * Counts frames of the gyro start-up phase; reset to 0 when the gyro is turned off.
     */
    int loadnum = 0;

    private static final int CLICK_INTERVAL = ViewConfiguration.getTapTimeout();
    private static final int LONGCLICK_INTERVAL = ViewConfiguration.getLongPressTimeout();

    ClickPanoViewListener mClickListener;
    LongClickPanoViewListener mLongClickListener;

    //陀螺仪
    Context context;
    SensorHelper sensorHelper;
    /**
     * Euler angles as used here: [0] roll (rotates drag direction), [1] pitch, [2] yaw.
     */
    protected float[] gyroEulers;

    /**
     * Registering with the player is what makes onGestureRequestData run each frame; gyroEnable
     * starts false, so the sensor is only started by setGyroEnable(true).
     */
    public GLGesture(Context context, PanoPlayer panoPlayer) {
        this.context = context;
        sensorHelper = new SensorHelper(context);
        gyroEulers = new float[3];
        isFirstStart = false;
        isFovScale = false;
        loadnum = 0;
        mpanoPlayer = panoPlayer;
        mpanoPlayer.setGestureListener(this);
        if (gyroEnable) {
            isFirstStart = true;
            sensorHelper.start(context);
        }
    }


    public boolean getGestureEnable() {
        return gestureEnable;
    }

    public void setGestureEnable(boolean gs) {
        gestureEnable = gs;
    }

    public boolean getZoomEnable() {
        return zoomEnable;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public boolean getGyroEnable() {
        return gyroEnable;
    }

    /**
     * Turning on restarts the start-up sequence (hold frames, then the pitch easing from
     * animationnum 0); turning off stops the sensor and resets loadnum so the next enable holds
     * for the full GRYOLOADNUM frames again.
     */
    public void setGyroEnable(boolean gyroEnable) {
        this.gyroEnable = gyroEnable;
        if (this.gyroEnable) {
            isFirstStart = true;
            animationnum = 0;
            sensorHelper.start(context);
        } else {
            sensorHelper.stop();
            loadnum = 0;
        }
    }


    public boolean getGyroModeShouldMove() {
        return gyroModeShouldMove;
    }

    public void setGyroModeShouldMove(boolean gyroModeShouldMove) {
        this.gyroModeShouldMove = gyroModeShouldMove;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {

        // A change in finger count resets the state machine. For example, a second finger landing
        // during a one-finger drag drops to INIT, so the next move only records the pinch distance
        // and does not apply a jump.
        int fingers = e.getPointerCount();
        if (fingers == 1 && touchMode != TOUCHMODE_MOVE) {
            init();
            lastX = e.getX();
            lastY = e.getY();
        } else if (fingers > 1 && touchMode != TOUCHMODE_SCALE) {
            init();
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start time for click detection and the fling timer; move events below overwrite
                // it.
                downTime = System.currentTimeMillis();
                downRawX = (int) e.getRawX();
                downRawY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (fingers == 1) {
                    // The first move after a reset only records the anchor point, so a stale
                    // lastX/lastY never produces a jump.
                    if (touchMode == TOUCHMODE_INIT) {
                        touchMode = TOUCHMODE_MOVE;
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    }
                    if (!gestureEnable) {
                        break;
                    }
                    // Resetting on each move makes the fling time at ACTION_UP the time since the
                    // last move, not since touch-down.
                    downTime = System.currentTimeMillis();
                    float x = e.getX();
                    float y = e.getY();
                    float dx = x - lastX;
                    float dy = y - lastY;

                    // 按陀螺仪横滚角旋转滑动方向
                    double z = (double) gyroEulers[0];
                    // Rotates the finger delta by the device roll. At roll 0 it passes through
                    // unchanged; at roll π/2 (sin 1, cos 0), detax = dy and detay = -dx.
                    float azsin = (float) Math.sin(z);
                    float azcos = (float) Math.cos(z);

                    detax = dx * azcos + dy * azsin;
                    detay = -dx * azsin + azcos * dy;

                    ismove = true;
                    if (!isflat) {
                        // Moves of 5 px or less (|dx|+|dy|) keep the old anchor, so small steps
                        // add up until they pass the threshold.
                        if ((Math.abs(dx) + Math.abs(dy) > 5)) {
                            lastX = x;
                            lastY = y;
                            // A 50 px vertical drag gives speedpitch 0.1; in flat mode the divisor
                            // 1500 makes the same drag a 0.033 offset step.
                            speedpitch = detay / 500;
                            speedyaw = detax / 500;
                        }
                    } else {
                        if ((Math.abs(dx) + Math.abs(dy) > 5)) {
                            lastX = x;
                            lastY = y;
                            speedxOffset = detax / 1500;
                            speedyOffset = detay / 1500;
                            Log.e(TAG, "onTouch: xOffset=" + ",detax * 0.001f=" + detax / 1500);
                        }
                    }

                    // Small components are zeroed so the fling below ignores an axis that barely
                    // moved.
                    if ((Math.abs(dx)) < 5) {
                        detax = 0;
                    }
                    if ((Math.abs(dy)) < 5) {
                        detay = 0;
                    }
                } else {
                    if (touchMode == TOUCHMODE_INIT) {
                        touchMode = TOUCHMODE_SCALE;
                        // The first two-finger move only records the baseline distance for the
                        // pinch.
                        lastDist = calDist(e);
                        break;
                    }
                    if (!zoomEnable) {
                        break;
                    }

                    isFovScale = true;
                    float scale = calDist(e);
                    // Fingers spreading from 200 to 220 px give deltaScale -20: speedfov -2 (fov
                    // shrinks) in sphere mode, or speedxyScale +0.08 in flat mode.
                    float deltaScale = lastDist - scale;
                    lastDist = scale;
                    if (!isflat) {
                        speedfov = deltaScale * 0.1f;
                    } else {
                        speedxyScale = -0.004f * deltaScale;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int uprawx = (int) e.getRawX();
                int uprawy = (int) e.getRawY();

                long curt = System.currentTimeMillis();
                if (ismove) {
                    // A time of zero would divide by zero below, so it is replaced with 10 ms.
                    float time = curt - downTime;
                    if (time == 0)
                        time = 10;
                    // Fling strength is log10(distance×15) × log10(speed×1.5). For example, detax
                    // 40 over 20 ms gives log10(600)=2.78 × log10(3)=0.48, so yawand is about
                    // 1.33; pitch uses half that factor.
                    float moveh1 = (float) Math.log10(Math.abs(detax) * 15);
                    float movev1 = (float) Math.log10(Math.abs(detay) * 15);

                    float moveh2 = (float) Math.log10(Math.abs((detax / time) * 1.5f));
                    float movev2 = (float) Math.log10(Math.abs((detay / time) * 1.5f));
                    // log10(0) is negative infinity, so an axis with no delta is forced to 0 and
                    // fails the positive checks.
                    if (detax == 0) {
                        moveh1 = 0;
                        moveh2 = 0;
                    }
                    if (detay == 0) {
                        movev1 = 0;
                        movev2 = 0;
                    }
                    // If both axes qualify, both get a fling. Otherwise yaw takes priority and
                    // pitch is only set when yaw does not qualify. A factor of 0 or less (a short
                    // or slow move) gives no fling on that axis.
                    if ((moveh1 > 0) && (movev1 > 0) && (moveh2 > 0) && (movev2 > 0)) {
                        if (detax >= 0) {
                            yawand = moveh1 * moveh2 * 1;
                        } else {
                            yawand = -moveh1 * moveh2 * 1;
                        }
                        if (detay >= 0) {
                            pitchand = movev1 * 0.5f * movev2;
                        } else {
                            pitchand = -movev1 * 0.5f * movev2;
                        }


                    } else {
                        if ((moveh1 > 0) && (moveh2 > 0)) {
                            if (detax >= 0) {
                                yawand = moveh1 * moveh2 * 1;
                            } else {
                                yawand = -moveh1 * moveh2 * 1;
                            }
                        } else {
                            if ((movev1 > 0) && (movev2 > 0)) {
                                if (detay >= 0) {
                                    pitchand = movev1 * 0.5f * movev2;
                                } else {
                                    pitchand = -movev1 * 0.5f * movev2;
                                }
                            }
                        }
                    }

                    Log.e(TAG, "onTouch: pitchand=" + pitchand + ",yawand=" + yawand);
                    ismove = false;
                    xOffsetadd = 0;
                    yOffsetadd = 0;
                    ismove = false;
                }
                // Speeds not yet read by a frame are dropped once the finger lifts; from here only
                // the fling values carry on.
                isFovScale = false;
                speedyaw = 0;
                speedfov = 0;
                speedpitch = 0;
                speedxyScale = 0;
                speedyOffset = 0;
                speedxOffset = 0;
                // 通过时间和距离阈值，判断是否为点击事件、长按事件
                if (e.getAction() == MotionEvent.ACTION_UP && curt - downTime < CLICK_INTERVAL && Math.abs(uprawx - downRawX) < 50 && Math.abs(uprawy - downRawY) < 50) {
                    // Only ACTION_UP counts, not CANCEL. A click needs an elapsed time under the
                    // tap timeout and a raw move under 50 px; a long press needs at least the
                    // long-press timeout and a move under 10 px.
                    if (null != mClickListener) {
                        mClickListener.onClickPanoView(e);
                    }
                } else if (e.getAction() == MotionEvent.ACTION_UP && curt - downTime >= LONGCLICK_INTERVAL && Math.abs(uprawx - downRawX) < 10 && Math.abs(uprawy - downRawY) < 10) {
                    if (null != mLongClickListener) {
                        mLongClickListener.onLongClickPanoView(e);
                    }
                }

                // Reset so the next touch starts in INIT with no anchor.
                init();
                break;
        }
        // Returning true consumes every event, so the view keeps getting the MOVE and UP events of
        // the gesture.
        return true;
    }

    private void init() {
        lastDist = 0;
        lastX = 0;
        lastY = 0;
        touchMode = TOUCHMODE_INIT;
    }

    /**
     * Distance between the first two pointers; only called when at least two are down.
     */
    private float calDist(MotionEvent e) {
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface ClickPanoViewListener {
        /**
         * 回调单击视口消息的方法
         *
         * @param event
         */
        void onClickPanoView(MotionEvent event);
    }

    public void setOnClickPanoViewListener(ClickPanoViewListener listener) {
        this.mClickListener = listener;
    }

    public interface LongClickPanoViewListener {
        /**
         * 回调长按视口消息的方法
         *
         * @param event
         */
        void onLongClickPanoView(MotionEvent event);
    }

    public void setOnLongClickPanoViewListener(LongClickPanoViewListener listener) {
        this.mLongClickListener = listener;
    }

    long lasTouchTime;
    /**
     * Frame counter for the pitch easing; a float so the division below is fractional.
     */
    float animationnum;
    /**
     * Sensor pitch/yaw folded into the gesture angles when the gyro was last turned off; on
     * re-enable they are subtracted once and eased from.
     */
    float gyrpitchadd, gyryawadd;
    float gyrpitchdeta;

    /**
     * 绘制前 绘制参数需要在本回调进行处理
     */
    @Override
    public void onGestureRequestData(PlatformGestureData platformGestureData, boolean isflat) {
        // Stored so onTouch can choose rotation or panning for the next events.
        this.isflat = isflat;
        platformGestureData.gestureData.isFovScale = isFovScale;
        if (!isflat) {
            // Sphere mode uses angles only, so the flat-mode offsets and scale are held at
            // neutral.
            platformGestureData.gestureData.xOffset = 0.0f;
            platformGestureData.gestureData.yOffset = 0.0f;
            platformGestureData.gestureData.scale = 1.0f;
            //陀螺仪---------------
            if (gyroEnable) {
                platformGestureData.gestureData.isGestureAction = true;
                gyroEulers = sensorHelper.getEuler();
                // Start-up phase: on its first frame it removes the folded gyro offset from the
                // gesture angles. For GRYOLOADNUM frames it reports the stored angles as the gyro
                // angles; the call after that ends the phase.
                if (isFirstStart) {
                    if (loadnum < GRYOLOADNUM) {
                        if (loadnum == 0) {
                            platformGestureData.gestureData.pitch -= gyrpitchadd;
                            platformGestureData.gestureData.yaw -= gyryawadd;
                        }
                        loadnum++;
                        platformGestureData.gyroEulerPitch = gyrpitchadd;
                        platformGestureData.gyroEulerYaw = gyryawadd;
                    } else {
                        isFirstStart = false;
                    }
                } else {
                    platformGestureData.gyroEulerYaw = gyroEulers[2];
                    platformGestureData.gyroEulerRoll = gyroEulers[0];
                    if (animationnum < GRYOANIMATIONNUM) {
                        animationnum = animationnum + 1.0f;
                        // Linear easing from the stored pitch to the live sensor pitch. With a
                        // stored 0.3 and sensor 0.6, frame 15 of 30 gives 0.45. The delta is
                        // recomputed each frame, so it follows the sensor while easing.
                        gyrpitchdeta = gyroEulers[1] - gyrpitchadd;
                        platformGestureData.gyroEulerPitch = gyrpitchadd + gyrpitchdeta * animationnum * 1.0f / (float) GRYOANIMATIONNUM;
                    } else {
                        platformGestureData.gyroEulerPitch = gyroEulers[1];
                    }
                }
                // When false, touch speeds and fling values are not applied here and stay pending.
                if (!gyroModeShouldMove) {
                    //保持原地转动
                } else {
                    //惯性
                    if (speedyaw != 0) {
                        platformGestureData.gestureData.yaw += speedyaw;
                        speedyaw = 0;

                    }
                    if (speedpitch != 0) {
                        platformGestureData.gestureData.pitch += speedpitch;
                        speedpitch = 0;
                    }
                    // Fling values go out once through yawAdd/pitchAdd and are then cleared; yaw
                    // wins when only one is set.
                    if (yawand != 0 && pitchand != 0) {
                        platformGestureData.yawAdd = yawand;
                        platformGestureData.pitchAdd = pitchand;
                        yawand = 0;
                        pitchand = 0;
                    } else {
                        if (yawand != 0) {
                            platformGestureData.yawAdd = yawand;
                            yawand = 0;
                        } else {
                            if (pitchand != 0) {
                                platformGestureData.pitchAdd = pitchand;
                                pitchand = 0;
                            }
                        }
                    }
                }

            } else {
                // Without the gyro, the frame is marked as a gesture only while a yaw, pitch or
                // fov speed is pending.
                if (speedyaw == 0 && speedpitch == 0 && speedfov == 0) {
                    platformGestureData.gestureData.isGestureAction = false;//没有这次手势
                } else {
                    platformGestureData.gestureData.isGestureAction = true;
                }
                // Runs once after the gyro is turned off: the last sensor yaw/pitch become part of
                // the gesture angles so the view does not jump. The array is then zeroed, so the
                // next frame skips this and later drags are no longer rotated by roll.
                if (gyroEulers[1] != 0) {
                    gyrpitchadd = gyroEulers[1];
                    gyryawadd = gyroEulers[2];
                    platformGestureData.gestureData.yaw += gyroEulers[2];
                    platformGestureData.gestureData.pitch += gyroEulers[1];
                    gyroEulers[0] = 0;
                    gyroEulers[1] = 0;
                    gyroEulers[2] = 0;
                    platformGestureData.gyroEulerYaw = gyroEulers[2];
                    platformGestureData.gyroEulerPitch = gyroEulers[1];
                    platformGestureData.gyroEulerRoll = gyroEulers[0];
                    // Adds a tiny pitch change, so the frame differs from the last even when the
                    // folded angles cancel out.
                    platformGestureData.gestureData.pitch += 0.0001f;
                }
                if (speedyaw != 0) {
                    // A manual drag clears the stored offset, so re-enabling the gyro will not
                    // subtract it.
                    gyryawadd = 0;
                    platformGestureData.gestureData.yaw += speedyaw;//有手势动作,yaw或则pitch有数据
                    speedyaw = 0;
                }
                if (speedpitch != 0) {
                    gyrpitchadd = 0;
                    platformGestureData.gestureData.pitch += speedpitch;
                    speedpitch = 0;
                }
                if (yawand != 0 && pitchand != 0) {
                    platformGestureData.yawAdd = yawand;
                    platformGestureData.pitchAdd = pitchand;
                    yawand = 0;
                    pitchand = 0;
                } else {
                    if (yawand != 0) {
                        platformGestureData.yawAdd = yawand;
                        yawand = 0;
                    } else {
                        if (pitchand != 0) {
                            platformGestureData.pitchAdd = pitchand;
                            pitchand = 0;
                        }
                    }
                }
            }
            if (speedfov != 0) {
                platformGestureData.gestureData.fov += speedfov;
                speedfov = 0;
            }
            // Java's % keeps the sign, so yaw stays within (-2π, 2π); 7.0 becomes about 0.717.
            platformGestureData.gestureData.yaw %= (Math.PI * 2);
        } else {
            //陀螺仪置位0
            platformGestureData.gyroEulerYaw = 0.0f;
            // Flat mode ignores orientation and always marks the frame as a gesture.
            platformGestureData.gyroEulerRoll = 0.0f;
            platformGestureData.gyroEulerPitch = 0.0f;
            //手势置位1
            platformGestureData.gestureData.isGestureAction = true;
            //***********************************双指场景缩放
            if (speedxyScale != 0.0f) {
                platformGestureData.gestureData.scale += speedxyScale;
                speedxyScale = 0;
            }

            //***********************************场景移动
            if (speedxOffset != 0.0f) {
                platformGestureData.gestureData.xOffset += speedxOffset;
                speedxOffset = 0;
            }
            if (speedyOffset != 0.0f) {
                // The y offset is subtracted, opposite to x, so a drag moves the scene with the
                // finger on both axes.
                platformGestureData.gestureData.yOffset -= speedyOffset;
                speedyOffset = 0;
            }
            //惯性*********************************************************
            if (yawand != 0 && pitchand != 0) {
                // Flat fling values are given relative to the current offset. For example, xOffset
                // 0.2 with yawand 1.0 gives yawAdd 0.8; pitch uses -0.5×pitchand.
                platformGestureData.yawAdd = platformGestureData.gestureData.xOffset + yawand * 0.6f;
                platformGestureData.pitchAdd = platformGestureData.gestureData.yOffset - pitchand * 1.0f * 0.5f;
                yawand = 0;
                pitchand = 0;
            } else {
                if (yawand != 0) {
                    platformGestureData.yawAdd = platformGestureData.gestureData.xOffset + yawand * 0.6f;
                    yawand = 0;
                } else {
                    if (pitchand != 0) {
                        platformGestureData.pitchAdd = platformGestureData.gestureData.yOffset - pitchand * 1.0f * 0.5f;
                        pitchand = 0;
                    }
                }
            }
        }

    }


}
