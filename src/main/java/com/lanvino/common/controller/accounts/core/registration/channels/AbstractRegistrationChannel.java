/*
 * One registration channel of an account. It tracks its state and drives the SDK account it
 * creates. Every state change is reported to the owning manager until destroy detaches it, and
 * register and unregister each report twice.
 */
package com.lanvino.common.controller.accounts.core.registration.channels;

import com.counterpath.sdk.android.SipPhoneAndroid;
import com.lanvino.common.controller.accounts.core.registration.*;
import com.lanvino.common.modules.BriaGraph;

public class AbstractRegistrationChannel {
    private final ERegistrationChannel mChannel;
    private final SipPhoneAndroid mSipPhoneAndroid;
    private AbstractRegistrationManager mManager;
    private ERegistrationState mState = ERegistrationState.Unregistered;
    /**
     * The SDK account handle returned by create; register, unregister and delete pass it back to
     * the SDK.
     */
    private int mAccount;

    public AbstractRegistrationChannel(AbstractRegistrationManager manager, ERegistrationChannel channel, SipPhoneAndroid sipPhoneAndroid) {
        mManager = manager;
        mChannel = channel;
        mSipPhoneAndroid = sipPhoneAndroid;
    }

    public ERegistrationChannel getChannel() {
        return mChannel;
    }

    public IRegistrationChannelState getState() {
        // Example: Registered has ordinal 2, so an XmppProxy channel returns
        // EXmppProxyRegistrationState.Registered.
        return mChannel.getStates().get(mState.ordinal());
    }

    public void create(RegistrationRequestContext requestContext) {
        mAccount = mSipPhoneAndroid.createAccount();
    }

    public void register(RegistrationRequestContext requestContext) {
        setState(ERegistrationState.Registering, requestContext);
        // Only the XmppProxy channel waits for the proxy accounts to be started; every other
        // channel goes ahead.
        boolean throughProxy = mChannel != ERegistrationChannel.XmppProxy || BriaGraph.INSTANCE.getXmppProxyAccounts().isStarted();
        // The && short-circuits, so while the proxy is not started the SDK register call is
        // skipped and the state becomes RegistrationFailed.
        boolean registered = throughProxy && mSipPhoneAndroid.register(mAccount);
        setState(registered ? ERegistrationState.Registered : ERegistrationState.RegistrationFailed, requestContext);
    }

    public void unregister(RegistrationRequestContext requestContext) {
        setState(ERegistrationState.Unregistering, requestContext);
        mSipPhoneAndroid.unregister(mAccount);
        setState(ERegistrationState.Unregistered, requestContext);
    }

    public void delete(RegistrationRequestContext requestContext) {
        mSipPhoneAndroid.deleteAccount(mAccount);
    }

    public void destroy(RegistrationRequestContext requestContext) {
        // After this call, state changes are no longer reported to any manager.
        mManager = null;
    }

    private void setState(ERegistrationState state, RegistrationRequestContext requestContext) {
        mState = state;
        if (mManager != null) {
            mManager.onChannelStateChanged(this, requestContext);
        }
    }
}
