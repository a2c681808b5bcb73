/*
 * Gathers ad-slot settings and device details into two maps and serialises them as a URL query
 * string. The slot setters must be called before populateParams, which copies their values.
 * populateParams must run before toQueryString, whose params map is otherwise null. Slot fields go
 * straight into params, while device fields go into the req map, nested under the key "req" in ext
 * and sent as Gson JSON.
 */
package ssp.api.ad.request;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ssp.api.ad.util.AdUtils;
import ssp.api.ad.util.DeviceInfo;

public class AdRequest {

	private Map<String, Object> params;
	private Map<String, Map<String, Object>> ext;
	private Map<String, Object> req;
	private String posId = "0";
	private int tpl = 0;
	private String dataFmt = "0";
	private int postType = 0;
	private int posW = 0;
	private int posH = 0;
	private Activity activity;

	public AdRequest(Activity activity) {
		this.activity = activity;
	}

	public void populateParams() {

		// Fresh maps on each call, so calling again rebuilds rather than merges.
		params = new HashMap<String, Object>();
		ext = new HashMap<String, Map<String, Object>>();
		req = new HashMap<String, Object>();
		new DeviceInfo(activity);

		DeviceInfo.ScreenSize screenSize = new DeviceInfo.ScreenSize(activity);
		int width = screenSize.width;
		int height = screenSize.height;

		String l = DeviceInfo.getLocation();
		String[] loc = null;
		// Location is read as "lat:lng", so "31.2:121.4" yields lat "31.2" and lng "121.4". A null
		// value or one without a colon sends empty strings for both.
		if (l != null && l.contains(":")) {
			loc = l.split(":");
		}

		params.put("adposcount", "1");
		params.put("count", "1");
		params.put("posid", getPosId());
		params.put("tpl", getTpl());
		params.put("posw", getPosW());
		params.put("posh", getPosH());
		params.put("charset", "utf8");
		params.put("datafmt", getDataFmt());
		params.put("ver", "1.1");
					
		// The same req map is linked before it is filled, so every later put still shows up in the
		// JSON.
		ext.put("req", req);

		req.put("apiver", DeviceInfo.getApiVersion());
		req.put("appid", AdUtils.readMetaData(activity, "appid"));
		req.put("c_os", "android");
		req.put("muidtype", "1");
		req.put("muid", DeviceInfo.getMuid());
		req.put("conn", DeviceInfo.getConnType());
		req.put("carrier", DeviceInfo.getCarrier());
		req.put("c_w", width);
		req.put("c_h", height);
		// Brand and model are joined with two spaces.
		req.put("c_device", DeviceInfo.getDeviceBrand() + "  "
				+ DeviceInfo.getDeviceModel());
		req.put("c_pkgname", DeviceInfo.getPackageName());
		req.put("c_appname", DeviceInfo.getAppName());
		req.put("postype", getPostType());
		req.put("c_ori", DeviceInfo.getOrientation());
		req.put("remoteip", DeviceInfo.getRemoteIp());
		req.put("lat", loc != null ? loc[0] : "");
		req.put("lng", loc != null ? loc[1] : "");
		req.put("coordtime", DeviceInfo.getCoordTime());
		req.put("useragent", "");
		req.put("referer", "");
		req.put("c_osver", DeviceInfo.getOsVersion());
		req.put("screen_density", DeviceInfo.getScreenDensity());
		req.put("c_mac", DeviceInfo.getMacAddress());
		req.put("c_language", DeviceInfo.getLanguage());

	}

	public String toQueryString() {

		Set<String> keys = params.keySet();
		StringBuilder ParaStr = new StringBuilder();
		
		// Pairs come out in HashMap iteration order, not insertion order; keys are appended
		// unchanged and values URL-encoded.
		for (String key : keys) {
			Object value = params.get(key);
			ParaStr.append(key + "=" + Uri.encode(String.valueOf(value)) + "&");
		}

		String json = new Gson().toJson(ext);	
		// ext always comes last and has no trailing "&", e.g. "...&ver=1.1&ext=%7B%22req%22%3A...".
		ParaStr.append("ext=" + Uri.encode(json));
		return ParaStr.toString();

	}

	public void setPosId(String posId) {

		this.posId = posId;

	}

	public void setTpl(int tpl) {

		this.tpl = tpl;

	}

	public void setDataFmt(String dataFmt) {

		this.dataFmt = dataFmt;

	}

	public void setPostType(int postType) {

		this.postType = postType;

	}

	public void setPosW(int posW) {

		this.posW = posW;

	}

	public void setPosH(int posH) {

		this.posH = posH;

	}

	public String getPosId() {

		return this.posId;

	}

	public int getTpl() {

		return this.tpl;

	}

	public String getDataFmt() {

		return this.dataFmt;

	}

	public int getPostType() {

		return this.postType;

	}

	public int getPosW() {

		return this.posW;

	}

	public int getPosH() {

		return this.posH;

	}

}
