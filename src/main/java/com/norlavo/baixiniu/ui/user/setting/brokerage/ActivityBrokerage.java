/*
 * Shows the user's commission totals and the bind state of the payout account, loaded by one
 * NetBrokerage.getCommission request. initViews styles the bars, shows "0" placeholders and the
 * unbound button, then starts the request; the response fills the amounts and calls
 * setZfbBindState with the bound name. The fields dataLoaded and zfbBind, written by the response,
 * decide whether the bind button opens ActivityBindZfb, opens ActivityBindZfbManager, or only
 * shows an error toast. Child screens that return RESULT_OK trigger a reload through
 * onActivityResult.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.app.cache.TypefaceCache;
import com.norlavo.baixiniu.net.brokerage.NetBrokerage;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.setting.ActivityWebCommon;
import com.norlavo.baixiniu.ui.widget.NumAnim;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.statusbar.UltimateBar;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.common.WebViewActivity;

import java.util.ArrayList;

public class ActivityBrokerage extends ActivityWithTitleBar implements View.OnClickListener {
    /**
     * Asset font used for every money figure; TypefaceCache supplies it each time it is needed.
     */
    private static final String TypeFaceAssetPath_MONEY = "Gilroy-Bold.woff.ttf";

    private static final int CODE_REQUEST_BIND_ZFB = 101;
    private static final int CODE_REQUEST_BIND_ZFB_MANAGER = 102;
    /**
     * This has the same value as CODE_REQUEST_BIND_ZFB_MANAGER, so a RESULT_OK from the manager
     * screen also takes the login branch in onActivityResult and reloads the data.
     */
    private static final int CODE_REQUEST_LOGIN_COUPON = 102;

    /**
     * Becomes true after the first successful commission response, even when that response holds
     * no records, and stays false after a failure.
     */
    private boolean dataLoaded = false;

    /**
     * Mirrors the last value passed to setZfbBindState: true only when the name was non-empty.
     */
    private boolean zfbBind = false;

    @Override
    public int getViewContentLayoutId() {
        return R.layout.activity_brokerage;
    }

    @Override
    public void initViews() {
        setTitle(R.string.brokerage_title);
        getBackMemuItem().setImageResource(R.mipmap.public_back_white);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        toggleBottomLineVisible(false);
        setTitleTextColor(Color.parseColor("#FFFFFF"));
        setImmerseStatusBarBackgroundColor(Color.parseColor("#00e2c8"));
        // The status and navigation bars use the same teal as the title area and keep light icons,
        // which stay readable on it.
        UltimateBar.newColorBuilder()
                .statusColor(Color.parseColor("#00e2c8"))
                .navColor(Color.parseColor("#00e2c8"))
                .applyDarkStateMode(false)
                .build(this)
                .apply();

        // Placeholders shown until the first response arrives, or left as they are if it fails.
        TextView textViewBrokerage = (TextView) findViewById(R.id.textViewBrokerage);
        textViewBrokerage.setTypeface(TypefaceCache.getInstance().getTypefaceFromAsset(TypeFaceAssetPath_MONEY));
        textViewBrokerage.setText("0");
        ((TextView) findViewById(R.id.textViewBrokerageMoney)).setTypeface(TypefaceCache.getInstance().getTypefaceFromAsset(TypeFaceAssetPath_MONEY));
        ((TextView) findViewById(R.id.textViewMoneyUnCheckout)).setText("0");
        ((TextView) findViewById(R.id.textViewMoneyIcon1)).setTypeface(TypefaceCache.getInstance().getTypefaceFromAsset(TypeFaceAssetPath_MONEY));
        ((TextView) findViewById(R.id.textViewMoneyCheckout)).setText("0");
        ((TextView) findViewById(R.id.textViewMoneyCheckout1)).setTypeface(TypefaceCache.getInstance().getTypefaceFromAsset(TypeFaceAssetPath_MONEY));
        TextView brokerageRuleTextView = (TextView) findViewById(R.id.brokerage_rule);
        brokerageRuleTextView.setOnClickListener(this);
        brokerageRuleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.imageViewGetBrokerage).setOnClickListener(this);
        findViewById(R.id.brokerage_bill_detail).setOnClickListener(this);
        findViewById(R.id.brokerage_bind_zfb).setOnClickListener(this);
        // Starts in the unbound style; the real state is known only after getMyBrokerage succeeds.
        setZfbBindState(null);
        getMyBrokerage();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.brokerage_rule) {
            startBrokerageRule();
        } else if (vId == R.id.brokerage_bind_zfb) {
            // Until data has loaded the bind state is unknown, so the button only reports a
            // network error instead of guessing a target screen.
            if (dataLoaded) {
                if (zfbBind) {
                    startBindManager();
                } else {
                    startBindZfb();
                }
            } else {
                toast(R.string.brokerage_state_net_error);
            }
        } else if (vId == R.id.brokerage_bill_detail) {
            startBillDetail();
        } else if (vId == R.id.imageViewGetBrokerage) {
            startCouponWeb();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_BIND_ZFB) {
            if (resultCode == RESULT_OK) {
                getMyBrokerage();
            }
        } else if (requestCode == CODE_REQUEST_LOGIN_COUPON) {
            // A login from the coupon path reloads the data but does not then open the coupon
            // page.
            if (resultCode == RESULT_OK){
                getMyBrokerage();
            }
        }
    }

    private void startCouponWeb() {
        // Logged-in users go straight to the coupon page; others go to login first, and its result
        // comes back under CODE_REQUEST_LOGIN_COUPON.
        if (NetUser.getInstance().isLogin()) {
            startWebViewCommon(BxnConst.getBxnCouponUrl(), "推荐有奖");
        } else {
            startActivityForResult(new Intent(this, ActivityLogin.class), CODE_REQUEST_LOGIN_COUPON);

        }
    }

    /**
     * ActivityWebCommon reads these extras by the exact keys "Url", "title" and "showProgress".
     */
    private void startWebViewCommon(final String url, final String webTitle) {
        final Intent intent = new Intent(this, ActivityWebCommon.class);
        intent.putExtra("Url", url);
        intent.putExtra("title", webTitle);
        intent.putExtra("showProgress", true);
        startActivity(intent);
    }

    private void getMyBrokerage() {
        NetBrokerage.getCommission(new JsonToDataListener<NetBrokerage.Commission>() {
            @Override
            public void onSuccess(int code, String errorMsg, NetDataBase<NetBrokerage.Commission> data) {
                // Set before the empty check, so an empty response still unlocks the bind button,
                // which then treats the account as unbound.
                dataLoaded = true;
                ArrayList<NetBrokerage.Commission> commissionArrayList = data.getData();
                if (commissionArrayList == null || commissionArrayList.isEmpty()) return;
                NetBrokerage.Commission commission = commissionArrayList.get(0);
                String money = commission.getTotal_money();
                TextView textViewBrokerage = (TextView) findViewById(R.id.textViewBrokerage);
                TextView textViewBrokerageMoney = (TextView) findViewById(R.id.textViewBrokerageMoney);
                // With no total, a text label replaces the figure, so the default bold font is
                // used and the currency sign is cleared; the other branch puts the money font back
                // in case an earlier load switched it.
                if (StringUtil.isEmpty(money)) {
                    textViewBrokerage.setText("暂无收益");
                    textViewBrokerage.setTypeface(Typeface.DEFAULT_BOLD);
                    textViewBrokerageMoney.setText("");
                } else {
                    textViewBrokerage.setTypeface(TypefaceCache.getInstance().getTypefaceFromAsset(TypeFaceAssetPath_MONEY));
                    textViewBrokerageMoney.setText("¥");
                    textViewBrokerage.setText(money);
                    // The raw text is set first so a non-numeric value still shows; only values
                    // that StringUtil.isDouble accepts are animated over 1000 ms.
                    if (StringUtil.isDouble(money)){
                        NumAnim.startAnim(textViewBrokerage, Float.parseFloat(money), 1000L);
                    }
                }
                money = commission.getRemain_money();
                ((TextView) findViewById(R.id.textViewMoneyUnCheckout)).setText(StringUtil.isEmpty(money)? "0" : money);
                money = commission.getHas_money();
                ((TextView) findViewById(R.id.textViewMoneyCheckout)).setText(StringUtil.isEmpty(money)? "0" : money);

                setZfbBindState(commission.getName());
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                super.onFailure(code, throwable);
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Sets the button's style and zfbBind from the bound name; null or empty means unbound. For a
     * bound name such as "abcd", the substring keeps just the last character, giving "**d 已绑定支付宝".
     */
    private void setZfbBindState(String zfbAccount) {
        Button button = (Button) findViewById(R.id.brokerage_bind_zfb);
        button.setOnClickListener(this);
        zfbBind = !StringUtil.isEmpty(zfbAccount);
        if (zfbBind) {
            button.setBackground(null);
            button.setTextColor(Color.parseColor("#ffffff"));
            button.setText(String.format("**%s 已绑定支付宝", zfbAccount.substring(zfbAccount.length() - 1, zfbAccount.length())));
        } else {
            button.setBackgroundResource(R.drawable.brokerage_btn_bind_zfb);
            button.setTextColor(Color.parseColor("#00E2C8"));
            button.setText(R.string.brokerage_bind_zfb);
        }
    }

    private void startBillDetail() {
        startActivity(new Intent(this, ActivityBillDetail.class));
    }

    private void startBindManager() {
        startActivityForResult(new Intent(this, ActivityBindZfbManager.class), CODE_REQUEST_BIND_ZFB_MANAGER);
    }

    private void startBindZfb() {
        startActivityForResult(new Intent(this, ActivityBindZfb.class), CODE_REQUEST_BIND_ZFB);
    }

    private void startBrokerageRule() {
        WebViewActivity.startWebViewActivity(this, BxnConst.getBrokerageRuleUrl(), "规则说明", false);
    }

}
