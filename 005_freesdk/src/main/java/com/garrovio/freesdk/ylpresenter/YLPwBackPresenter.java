/*
 * Resets a forgotten password by phone. getAuthCode borrows YLPhoneNumBindingModel to request a
 * verification code. present validates phone, code and new password, shows a progress indicator
 * and calls YLPwBackModel. Both models are created once in the constructor with the same activity,
 * and results reach the activity through its authCode and find callbacks.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;
import com.garrovio.freesdk.activity.YLPwBackActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumBindingModel;
import com.garrovio.freesdk.model.YLPwBackModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLPwBackPresenter {
   YLPwBackActivity activity;
   YLPwBackModel model;
   /**
    * Used only for the code request, with "findpwd" passed instead of the binding flow's
    * "bindphone".
    */
   YLPhoneNumBindingModel phoneNumBindingModel;

   public YLPwBackPresenter(YLPwBackActivity activity) {
       this.activity = activity;
       model = new YLPwBackModel(activity);
       phoneNumBindingModel = new YLPhoneNumBindingModel(activity);
   }

   public void getAuthCode(String phone) {
       // Validation sees the raw string, but the model gets phone.trim(), so surrounding spaces
       // are tested here and removed before sending.
       if (phone.equals("") || (!YLUtil.checkPhone(phone))) {
           YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
           return;
       }
       phoneNumBindingModel.getAuthCode(new FreeModelCallBack() {
           @Override
           public void success(String username, String phone, String password, String extra, String errordesc) {
              activity.authCodeSuccess(errordesc);
           }

           @Override
           public void failed(String errordesc, String extra) {
              activity.authCodeFailed(errordesc);
           }
       },phone.trim(),"findpwd");
   }

   public void present(String phone, String code, String password) {
       if (phone.equals("") || (!YLUtil.checkPhone(phone))) {
           YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
           return;
       }
       if (code.equals("")) {
           YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
           return;
       }
       // Same rule as phone registration: the password is untrimmed and needs at least 6
       // characters.
       if (password.equals("") || password.length() < 6) {
           YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
           return;
       }
       YLUtil.showActivityIndicator(activity, "正在找回密码,请稍候...", false);
       model.present(new FreeModelCallBack() {
           @Override
           public void success(String username, String phone, String password, String extra, String errordesc) {
             // findSuccess receives the message plus the phone and password reported by the model,
             // not the typed values.
             activity.findSuccess(errordesc,phone,password);
           }

           @Override
           public void failed(String errordesc, String extra) {
             activity.findFailed(errordesc);
           }
       },phone,code,password);

   }
}
