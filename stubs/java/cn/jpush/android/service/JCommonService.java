// Stand-in for the JPush push service's common Service (cn.jpush.android, not served by any registry):
// the app's broadcasts/JPushService extends it and adds nothing; with no push server there is nothing to bind.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
