/*
 * Forwards focus changes on the phone input to PhoneLoginFragment2.setInputLineFocus with index 0,
 * which restyles the underline below the phone field.
 */
package com.kg.v1.user.ui;

import android.view.View;

class PhoneFocusListener
    implements android.view.View.OnFocusChangeListener
{

    PhoneLoginFragment2 phoneFragment;

    PhoneFocusListener(PhoneLoginFragment2 phoneloginfragment2)
    {
        phoneFragment = phoneloginfragment2;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        phoneFragment.setInputLineFocus(0, flag);
    }
}
