/*
 * Handles completed QQ authorization results that the base class did not reject: it stores the
 * token on the fragment, then starts the QQ user-info fetch.
 */
package com.kg.v1.user.ui;

import org.json.JSONObject;

class QqAuthListener extends PhoneLoginFragment2.BaseQqAuthListener
{

    final PhoneLoginFragment2 phoneFragment;

    QqAuthListener(PhoneLoginFragment2 phoneloginfragment2)
    {
        phoneloginfragment2.super();
        phoneFragment = phoneloginfragment2;
    }

    @Override
    protected void onQqComplete(JSONObject jsonobject)
    {
        phoneFragment.onQqTokenReceived(jsonobject);
        phoneFragment.startQqLogin();
    }
}
