/*
 * Fills an IMessage from the JSON text in its message body, copying msgId, title, content, type,
 * time and extras.videoId into the model and returning that same instance.
 */
package com.lanveto.push.getui;

import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushMsgParse implements IMsgParser<IMessage<GeTuiMessage>>{

	@Override
	public IMessage parse(IMessage<GeTuiMessage> model) {
		if(model == null){
			return null;
		}
		try {
			String content = model.getMsgBody();
			if(content == null){
				return null;
			}
			// Only this constructor can throw in the try block; on malformed text the catch logs
			// and the model comes back with no field changed, while missing keys fall back to ""
			// or 0.
			JSONObject object = new JSONObject(content);
			String msgId = object.optString("msgId", "");
			String title = object.optString("title", "");
			String content2 = object.optString("content", "");
			int type = object.optInt("type");
			long time = object.optLong("time");
			JSONObject extra = object.optJSONObject("extras");
			model.setId(msgId);
			model.setTitle(title);
			model.setContent(content2);
			model.setShowType(type);
			model.setTime(time);
			if(extra != null){
				String vId = extra.optString("videoId","");
				model.setVId(vId);
			}
		} catch (JSONException e) {
			L.e(GMessagePresenter.TAG,"data format error");
		}
		
		return model;
	}

}
