/*
 * Follows phone call-state changes while a user is logged in and drives a caller popup from them.
 * Each callback is compared with the state remembered from the previous one, so the same new state
 * means different things: off-hook after ringing is an answered incoming call, off-hook from idle
 * an outgoing one. Ringing opens the popup when the incoming-call setting is 1, and each end path
 * only dismisses it.
 */
package com.quavovo.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.DebugLog;
import com.quavovo.session.UserSession;
import com.quavovo.view.CallPopup;

import java.util.Date;

public class CallStateListener extends PhoneStateListener {
    int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    String phoneNumber = "";
    /**
     * Set on ringing and cleared on an outgoing off-hook, so a later idle state can tell which
     * kind of call ended.
     */
    boolean ringing;
    Date callStartTime;

    Context context;

    CallPopup callPopup;

    public CallStateListener(Context mContext) {
        context = mContext;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // While logged out, changes are dropped without updating lastCallState, so the next change
        // is compared with the state recorded before.
        if (UserSession.getInstance().getLoginState() == 0) {
            return;
        }

        // Repeats of the same state are ignored; because lastCallState starts idle, a first idle
        // report does nothing.
        if (lastCallState == state) {
            return;
        }

        // 判断当前电话的状态
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                DebugLog.info("CALL_STATE_OFFHOOK");
                QuavovoApplication.ringing = true;
                if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                    ringing = false;
                    callStartTime = new Date();
                } else {
                    onIncomingCallEnded(phoneNumber, callStartTime, new Date());
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                DebugLog.info("CALL_STATE_RINGING");
                // 来电
                QuavovoApplication.ringing = true;
                ringing = true;
                callStartTime = new Date();
                phoneNumber = incomingNumber;
                if (UserSession.getSettings().getIncomingCall() == 1) {
                    showCallPopup(incomingNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                DebugLog.info("CALL_STATE_IDLE");
                // 无任何状态
                QuavovoApplication.ringing = false;
                // Idle straight after ringing means the call was never answered, so only the popup
                // is hidden.
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    hideCallPopup(phoneNumber, callStartTime);
                } else if (ringing) {
                    onIncomingCallEnded(phoneNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(phoneNumber, callStartTime, new Date());
                }
                break;
        }

        // Updated only after the switch, because every case above reads the previous state.
        lastCallState = state;

    }

    protected void showCallPopup(String number, Date date) {
        try {
            if (callPopup != null) {
                callPopup.dismiss();
            }
            callPopup = new CallPopup(context, number, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    protected void onIncomingCallEnded(String number, Date startTime,
            Date endTime) {
        try {
            // callPopup is null if no popup was ever shown, as when the setting is off; the empty
            // catch swallows that, as in the two methods below.
            callPopup.dismiss();
        } catch (Exception e) {
        }
    }

    protected void onOutgoingCallEnded(String number, Date startTime,
            Date endTime) {
        try {
            callPopup.dismiss();
        } catch (Exception e) {
        }
    }

    protected void hideCallPopup(String number, Date date) {
        try {
            callPopup.dismiss();
        } catch (Exception e) {
        }
    }
}
