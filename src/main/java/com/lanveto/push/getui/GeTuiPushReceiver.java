/*
 * Receives GeTui SDK broadcasts and branches on the int "action" extra. Pass-through payloads are
 * acknowledged to the server, unwrapped and handed to PushClient as a GeTuiMessage. A client id is
 * reported as a successful registration with type 6, the same value GeTuiMessage.getType returns.
 * Online-state and tag-setting results are only logged.
 */
package com.lanveto.push.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanveto.push.IMessage;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        L.e(GMessagePresenter.TAG,"onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
	        case 10001: // 获取透传（payload）数据
	            byte[] payload = bundle.getByteArray("payload");
	            String taskid = bundle.getString("taskid");
	            String messageid = bundle.getString("messageid");
	            
	        	// 应用收到后可以直接调用sdk返回feedback服务器
	        	boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
	            // The feedback is sent before the payload is checked, so it goes out even when the
	            // broadcast carries no payload; its result is only logged.
	            L.e(GMessagePresenter.TAG,"第三方回执接口调用" + (result ? "成功" : "失败"));
	        	
	            if (payload != null) {
	            	// 这里的payload是透传数据
	                String data = new String(payload);
	                // The String constructor above decodes the bytes with the platform default
	                // charset.
	                L.e(GMessagePresenter.TAG, "receiver payload : " + data);
	                try {
	                	// Payload text that is not a JSON object throws here, is logged in the
	                	// catch and is never delivered; for example {"data":"abc"} yields "abc" as
	                	// the body, while {"title":"t"} is passed on whole.
	                	JSONObject object = new JSONObject(data);
	                	GeTuiPayload msg = new GeTuiPayload();
	                	IMessage<GeTuiPayload> message = new GeTuiMessage();
	                	if(object != null){
	                		// 有 data 字段时取其内容，否则使用整个透传数据
	                		if(object.has("data")){
	                			msg.msgBody = object.optString("data");
	                		}else{
	                			msg.msgBody = data;
	                		}
	                	}else{
	                		msg.msgBody = data;
	                	}
	                	// The SDK message id goes into the payload, and GeTuiMessage.setMessage
	                	// copies it into its own msgId.
	                	msg.msgId = messageid;
	            		message.setMessage(msg);
	            		PushClient.shared().onReceiverMsg(context, message);
	                } catch (JSONException e) {
	                	L.e(GMessagePresenter.TAG,"json error:" + e);
					}
	            }
	            
	            break;

	        case 10002:
	            // 获取客户端唯一标识
	            String cid = bundle.getString("clientid");
	            L.e(GMessagePresenter.TAG,"GET_CLIENTID = " + cid);
	            // Runs on every client-id broadcast, so a repeated broadcast repeats the
	            // registration call.
	            PushClient.shared().onRegisterSucc(6, cid);
	            break;

	        case 10007:
	            // The online state is logged but neither stored nor forwarded.
	            boolean online = bundle.getBoolean("onlineState");
	            L.e(GMessagePresenter.TAG,"online = " + online);
	            break;

	        case 10009:
	            String sn = bundle.getString("sn");
	            String code = bundle.getString("code");

	            String text = "设置标签失败, 未知异常";
	            // The result code arrives as a string; each known code only picks a log text, and
	            // codes outside the list keep the default unknown-error text.
	            switch (Integer.valueOf(code)) {
	                case 0:
	                    text = "设置标签成功";
	                    break;

	                case 20001:
	                    text = "设置标签失败, tag数量过大, 最大不能超过200个";
	                    break;

	                case 20002:
	                    text = "设置标签失败, 频率过快, 两次间隔应大于1s";
	                    break;

	                case 20003:
	                    text = "设置标签失败, 标签重复";
	                    break;

	                case 20004:
	                    text = "设置标签失败, 服务未初始化成功";
	                    break;

	                case 20005:
	                    text = "设置标签失败, 未知异常";
	                    break;

	                case 20006:
	                    text = "设置标签失败, tag 为空";
	                    break;

	                case 20008:
	                    text = "还未登陆成功";
	                    break;

	                case 20009:
	                    text = "该应用已经在黑名单中,请联系售后支持!";
	                    break;

	                case 20010:
	                    text = "已存 tag 超过限制";
	                    break;

	                default:
	                    break;
	            }
	            L.e(GMessagePresenter.TAG,"settag result sn = " + sn + ", code = " + code);
	            L.e(GMessagePresenter.TAG,"settag result sn = " + text);
	            break;

            default:
	            break;
        }
    }
}
