/*
 * Static entry points that store the caller's callback in a public static field, plus the order
 * for payment, and then start the matching activity, which reads the value back from that field.
 * Each kind of callback has one slot, so a second call replaces the callback from the first.
 * payment and member start their screens only when Util.user is set; otherwise they just show a
 * toast.
 */
package com.dalnerel.callback;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dalnerel.ConfigData;
import com.dalnerel.Lgoin;
import com.dalnerel.Order;
import com.dalnerel.Util;
import com.dalnerel.animation.YaYaAnimation;
import com.dalnerel.animation.YayawanStartAnimationCallback;
import com.dalnerel.member.Navigation;
import com.dalnerel.payment.PayContent;

public class YayaWan {
    public static YayaWanPaymentCallback yayaPaymentCallback;
    public static YayaWanCallback yayaCallback;
    public static YayawanStartAnimationCallback yayastartCallback;
    public static YayaWanOtherAcountCallback yayawanOtherAcountCallback;
    public static Order yayaOrder;
    /**
     * Return types. YaYaAnimation's timer reports 0, the value of RETURN_TYPE_LOGIN.
     */
    public static final int RETURN_TYPE_LOGIN = 0;
    public static final int RETURN_TYPE_REGIST = 1;
    public static final int RETURN_TYPE_MODFIY = 2;

    public static void OtherAcount(Activity activity, YayaWanOtherAcountCallback callback) {
		// Only stores the callback; no activity is started here.
		yayawanOtherAcountCallback  = callback;

    }
    
    //启动图    
    
    public static void animation(Activity activity, YayawanStartAnimationCallback callback) {
        // Must be set before startActivity, because YaYaAnimation.onCreate reads this field.
        yayastartCallback = callback;
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), YaYaAnimation.class);
        activity.startActivity(intent);
    }
    
    public static void login(Activity activity, YayaWanCallback callback) {
        yayaCallback = callback;
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), Lgoin.class);
        activity.startActivity(intent);
    }

    /**
     * 支付
     *
     * @param activity
     * @param order
     * @param callback
     */
    public static void payment(Activity activity, Order order, YayaWanPaymentCallback callback) {
        // Util.user is set by YaYaAnimation.onSuccess. Without it, no payment screen opens and the
        // callback is not stored.
        if (Util.user == null) {
            Toast.makeText(activity.getApplicationContext(), "支付界面选择...", Toast.LENGTH_SHORT).show();

        } else {
            yayaPaymentCallback = callback;
            yayaOrder = order;
            // The order is kept both here and in ConfigData.
            ConfigData.yayaOrder = order;
            Intent intent = new Intent(activity.getApplicationContext(), PayContent.class);
            activity.startActivity(intent);
        }
    }

    /*
     * 会员中心
     */
    public static void member(Activity activity, YayaWanCallback callback) {
        if (Util.user == null) {

            Toast.makeText(activity.getApplicationContext(), " 登陆选择...", Toast.LENGTH_SHORT).show();
        } else {
            YayaWan.yayaCallback = callback;
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), Navigation.class);
            activity.startActivity(intent);
        }
    }


}
