/*
 * Process-wide holder of three lazily created Volley request queues. All three are built on the
 * network stack class n but use different parameter providers. The param and plain queues use
 * ParamsProvider, which supplies the shared device and session parameters. The cached queue uses
 * PlainParamsProvider, which supplies none. The param queue is created with the extra argument 8.
 * Both providers rewrite API and collector hosts to test hosts when DebugUtil reports the test
 * server. AppContextHolder must hold a context before a queue is first requested, or an
 * IllegalStateException is thrown.
 */
package com.kg.v1.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.n;
import com.android.volley.toolbox.Volley;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.AppContextHolder;
import com.kg.v1.common.DeviceInfo;
import com.kg.v1.common.NetworkState;
import com.kg.v1.common.RuntimeUtils;
import com.kg.v1.debug.DebugUtil;
import com.lanveto.player.R;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {
	
	/**
	 * Created on first getInstance call and then shared by every caller.
	 */
	private static RequestManager instance = null;
	/**
	 * Empty until setResolution receives positive sizes; both parameter builders read it.
	 */
	private static String resolution = "";
	/**
	 * Sent as _pgLoad in each common parameter set.
	 */
	private static int pageLoadCount = 0;
	
	private RequestQueue paramQueue;
	private RequestQueue plainQueue;
	private RequestQueue cachedQueue;

	private RequestManager() {}
	
	/**
	 * The second null check, made under the class lock, stops two threads that both saw null from
	 * each creating an instance.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		
		return instance;
	}

	public RequestQueue getParamQueue() {
		if (paramQueue == null) {
			if (AppContextHolder.getContext() == null) {
				throw new IllegalStateException("please init Global context first");
			} else {
				n.a_2 provider = new ParamsProvider();
				n stack = new n(provider);
				// Unlike the other two queues, this one passes 8 as an extra argument to
				// Volley.newRequestQueue.
				paramQueue = Volley.newRequestQueue(AppContextHolder.getContext(), stack, 8);
			}
		}
		
		return paramQueue;
	}

	public RequestQueue getPlainQueue() {
		if (plainQueue == null) {
			if (AppContextHolder.getContext() == null) {
				throw new IllegalStateException("please init global context first");
			} else {
                n.a_2 provider = new ParamsProvider();
                n stack = new n(provider);
				plainQueue = Volley.newRequestQueue(AppContextHolder.getContext(), stack);
			}
		}
		
		return plainQueue;
	}
	
	/**
	 * Builds a new map on every call, so values such as _t (current time in ms), _nId and _token
	 * reflect the moment of the call. A null or empty token is sent as an empty string.
	 */
	private Map<String, String> buildCommonParams() {
		Context context = AppContextHolder.getContext();
		Map<String, String> params = new HashMap<String, String>();
        params.put("_aKey", DeviceInfo.getAppKey());
		params.put("_udid", DeviceInfo.getUdid(context)); // udid
		params.put("_imei", DeviceInfo.getImei(context)); // imei
		params.put("_mac", DeviceInfo.getMac(context)); // mac
		params.put("_devid", DeviceInfo.getDeviceId(context)); // device id
		int versionCode = DeviceInfo.getVersionCode(context);
		params.put("_vApp", "" + versionCode); // app version code
		params.put("_vName", DeviceInfo.getVersionName(context)); // app version name
		params.put("_pName", DeviceInfo.getPackageName(context)); // package name
		int osVersion = DeviceInfo.getOsVersion();
		params.put("_vOs", "" + osVersion); // android版本号
		params.put("_lang", DeviceInfo.getLanguage(context)); // 语言
		params.put("_uId", DeviceInfo.getUserId()); //User Id
		params.put("_dId", DeviceInfo.getModel()); //Device Name
		params.put("_facturer", DeviceInfo.getManufacturer()); //制造商

        params.put("_pcId", AppContextHolder.pcId);
		params.put("_t", String.valueOf(System.currentTimeMillis()));
		params.put("_nId", NetworkState.getNetworkType(context)); //网络类型
        params.put("_cpu", DeviceInfo.getCpuInfo()); // cpu info
        params.put("_px", resolution); // 分辨率
        params.put("_rt", String.valueOf(RuntimeUtils.getRt(context))); // rt
        String token = TextUtils.isEmpty(AppContextHolder.token) ? "" :AppContextHolder.token;
        params.put("_token", token);
        // The A/B key defaults to an empty string when AbTestManager has none stored.
        String abtestKey=AbTestManager.getInstance().getString("KuaiGengAbTestkey", "");
        params.put("_abId", abtestKey); // abtestKey 号
        params.put("_pgLoad", String.valueOf(pageLoadCount)); // 页面加载次数
        return params;
	}

	public RequestQueue getCachedQueue() {
		if (cachedQueue == null) {
			if (AppContextHolder.getContext() == null) {
				throw new IllegalStateException("please init global context first");
			} else {
                // PlainParamsProvider returns a null common parameter map, so this queue gets only
                // host rewriting. Its stack also gets a(256) before the queue is built.
                n.a_2 provider = new PlainParamsProvider();
                n stack = new n(provider);
				stack.a(256);
				cachedQueue = Volley.newRequestQueue(AppContextHolder.getContext(), stack);
			}
		}

		return cachedQueue;
	}


    /**
     * Static set with unprefixed keys and extra fields such as brand, density, dpi and carrier.
     * userId comes from AppContextHolder.userId and is empty if unset. sessionId is added only
     * when DeviceInfo has a non-empty one.
     */
    public static Map<String, String> buildDeviceParams() {
        Context context = AppContextHolder.getContext();
        Map<String, String> params = new HashMap<String, String>();
        params.put("plat", "android");
        params.put("vOs", DeviceInfo.getOsVersionName());
        int versionCode = DeviceInfo.getVersionCode(context);
        params.put("pcId", AppContextHolder.pcId);
        params.put("vApp", "" + versionCode);
        params.put("vName", DeviceInfo.getVersionName(context));
        params.put("pName", DeviceInfo.getPackageName(context));
        params.put("appName", DeviceInfo.getAppName(context));
        params.put("imei", DeviceInfo.getImei(context));
        params.put("mac", DeviceInfo.getMac(context));
        params.put("devId", DeviceInfo.getDeviceId(context));
        params.put("model", DeviceInfo.getModel());
        params.put("brand", DeviceInfo.getBrand());
        params.put("facturer", DeviceInfo.getManufacturer());
        params.put("udid", DeviceInfo.getUdid(context));
        params.put("resolution", resolution);
        params.put("density", DeviceInfo.getDensity(context));
        params.put("dpi", DeviceInfo.getDpi(context));
        params.put("net", NetworkState.getNetworkType(context));
        params.put("carrier", DeviceInfo.getCarrier(context));
        String abtestKey=AbTestManager.getInstance().getString("KuaiGengAbTestkey", "");
        params.put("abId", abtestKey);
        String token = TextUtils.isEmpty(AppContextHolder.userId) ? "" : AppContextHolder.userId;
        params.put("userId", token);
        params.put("cpu", DeviceInfo.getCpuInfo()); // cpu info
        if (!TextUtils.isEmpty(DeviceInfo.getSessionId())) {
            params.put("sessionId", DeviceInfo.getSessionId());
        }
        return params;
    }


    /**
     * Non-positive sizes are ignored and the previous value is kept; for example, 1080 and 1920
     * give "1080x1920".
     */
    public static void setResolution(int width, int height) {
        if (width > 0 && height > 0) {
            resolution = String.format("%dx%d", width, height);
        }
    }

    /**
     * Each call returns a new map, so callers can add or change entries without affecting later
     * requests.
     */
    public Map<String, String> getCommonParams() {
        return buildCommonParams();
    }


	/**
	 * a() returns the common parameters, plus a packages entry when that field is non-empty.
	 * a(uri) maps production hosts to test hosts.
	 */
	private class ParamsProvider implements n.a_2 {
		private String packages = null;
		@Override
		public Map<String, String> a() {
			if(!TextUtils.isEmpty(packages)){
				Map<String, String> common = buildCommonParams();
				common.put("packages", packages);
				return common;
			}else {
				return buildCommonParams();
			}
		}

		@Override
		public String a(String uri) {
			if(DebugUtil.isTestServer()) {
				Context context = AppContextHolder.getContext();
				// Only the first matching host is replaced: a URI containing API_HOST is not
				// checked for the collector host. Example: with the test server on, a URI on
				// API_HOST gets kg_test_api_host in its place. Outside the test server, every URI
				// comes back unchanged.
				if (uri.contains(ApiUrls.API_HOST)) {
                    uri = uri.replace(ApiUrls.API_HOST, context.getString(R.string.kg_test_api_host));
				}else if (uri.contains(context.getString(R.string.kg_collector_host))) {
					uri = uri.replace(context.getString(R.string.kg_collector_host), context.getString(R.string.kg_test_collector_host));
				}
			}

			return uri;
		}
	}


    /**
     * Same host rewriting as ParamsProvider, but a() returns null, so no common parameters are
     * supplied.
     */
    private class PlainParamsProvider implements n.a_2 {
		@Override
		public Map<String, String> a() {
			return null;
		}

		@Override
		public String a(String uri) {
			if(DebugUtil.isTestServer()) {
				Context context = AppContextHolder.getContext();
				if (uri.contains(ApiUrls.API_HOST)) {
                    uri = uri.replace(ApiUrls.API_HOST, context.getString(R.string.kg_test_api_host));
				}else if (uri.contains(context.getString(R.string.kg_collector_host))) {
					uri = uri.replace(context.getString(R.string.kg_collector_host), context.getString(R.string.kg_test_collector_host));
				}
			}
			return uri;
		}
	}
}
