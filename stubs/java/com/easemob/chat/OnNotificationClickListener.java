// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
