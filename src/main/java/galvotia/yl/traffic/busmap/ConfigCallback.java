/*
 * Handler callback that turns the latest-info JSON text, held in the static AppConfig.latestInfo,
 * into update metadata and DES key material. On success it copies Version, Url and UpdateList onto
 * UpdateManager's static fields and installs V1 and V2 as the DES key and IV. It then writes both
 * into the database under the "des" group. A JSON parse error posts 4 to LogoActivity's handler,
 * and an absent payload posts 1; that handler shows a failure toast for each.
 */
package galvotia.yl.traffic.busmap;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.UpdateManager;

class ConfigCallback implements Handler.Callback {
	final LogoService owner;

	ConfigCallback(LogoService paramLogoService) {
		this.owner = paramLogoService;
	}

	public boolean handleMessage(Message paramMessage) {
		if (AppConfig.latestInfo != null) {
			try {
				JSONObject localJSONObject = new JSONObject(
						AppConfig.latestInfo);
				UpdateManager.latestVersionCode = localJSONObject.getInt("Version");
				UpdateManager.downloadUrl = localJSONObject
						.getString("Url");
				UpdateManager.releaseNotes = localJSONObject
						.getString("UpdateList");
				DesCrypto.setDesKey(localJSONObject.getString("V1"));
				DesCrypto.setDesIv(localJSONObject.getString("V2"));
				// The database is opened with the service as its context and closed as soon as the
				// two writes are done.
				BusMapDatabase localBusMapDatabase = new BusMapDatabase(
						this.owner);
				localBusMapDatabase.upsertText("des", "key",
						DesCrypto.desKey);
				localBusMapDatabase.upsertText("des", "iv",
						DesCrypto.desIv);
				localBusMapDatabase.close();
			} catch (JSONException localJSONException) {
				LogoActivity.instance.handler.sendEmptyMessage(4);
				return true;
			}
		} else {
			LogoActivity.instance.handler.sendEmptyMessage(1);
		}
		return true;
	}
}
