/*
 * Base class for per-account registration managers. Each lifecycle hook builds a
 * RegistrationRequestContext tagged with its Origin, and channels are created lazily, one per
 * ERegistrationChannel. Each channel holds this manager, so its state changes come back through
 * onChannelStateChanged, which passes the account, the channel and the mapped ERegistrationState
 * to the observer. The base hooks start no registration work; only onBackground and onForeground
 * change any state, the background flag.
 */
package com.lanvino.common.controller.accounts.core.registration;

import android.content.Context;

import com.counterpath.sdk.android.SipPhoneAndroid;
import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext.Origin;
import com.lanvino.common.controller.accounts.core.registration.channels.*;
import com.lanvino.common.controller.settings.ESetting;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Set;

public abstract class AbstractRegistrationManager {
    /**
     * These are weak references, so the manager does not keep the context or the account alive;
     * get() returns null once they are collected.
     */
    protected final WeakReference<Context> mContextRef;
    protected final WeakReference<AccountData> mAccountDataRef;
    protected boolean mIsAppInBackground;
    private final SipPhoneAndroid mSipPhoneAndroid;
    private final IRegistrationManagerObserver mObserver;
    /**
     * The EnumMap keeps at most one channel per kind and iterates in ERegistrationChannel order.
     */
    private final EnumMap<ERegistrationChannel, AbstractRegistrationChannel> mChannels = new EnumMap<>(ERegistrationChannel.class);

    public AbstractRegistrationManager(Context context, SipPhoneAndroid sipPhoneAndroid, IRegistrationManagerObserver observer,
            AccountData accountData, boolean isAppInBackground) {
        mContextRef = new WeakReference<>(context);
        mSipPhoneAndroid = sipPhoneAndroid;
        mObserver = observer;
        mAccountDataRef = new WeakReference<>(accountData);
        mIsAppInBackground = isAppInBackground;
    }

    public RegistrationRequestContext onCreate() { return new RegistrationRequestContext(Origin.Create); }
    public RegistrationRequestContext onEnable() { return new RegistrationRequestContext(Origin.Enable); }
    public RegistrationRequestContext onDisable() { return new RegistrationRequestContext(Origin.Disable); }
    public RegistrationRequestContext onDelete() { return new RegistrationRequestContext(Origin.Delete); }
    public RegistrationRequestContext onShutdown() { return new RegistrationRequestContext(Origin.Shutdown); }

    public RegistrationRequestContext onBackground() {
        mIsAppInBackground = true;
        return new RegistrationRequestContext(Origin.Background);
    }

    public RegistrationRequestContext onForeground() {
        mIsAppInBackground = false;
        return new RegistrationRequestContext(Origin.Foreground);
    }

    public RegistrationRequestContext onSettingsChanged(Set<ESetting> changedSettings) {
        return new RegistrationRequestContext(Origin.SettingsChanged);
    }

    public void onChannelStateChanged(AbstractRegistrationChannel channel, RegistrationRequestContext requestContext) {
        // The channel's own state constant is mapped back to ERegistrationState through its
        // ordinal before it reaches the observer.
        mObserver.onRegistrationStateChanged(mAccountDataRef.get(), channel.getChannel(), channel.getState().getState());
    }

    protected AbstractRegistrationChannel getChannel(ERegistrationChannel channel) {
        // Creates the channel on the first request and reuses it afterwards. A new channel gets
        // this manager and the shared SipPhoneAndroid.
        return mChannels.computeIfAbsent(channel, c -> new AbstractRegistrationChannel(this, c, mSipPhoneAndroid));
    }

    protected boolean channelExists(ERegistrationChannel channel) {
        return mChannels.containsKey(channel);
    }

    protected void removeChannel(ERegistrationChannel channel) {
        // Only forgets the channel; none of the channel's own teardown methods is called here.
        mChannels.remove(channel);
    }

    protected IRegistrationChannelState getChannelState(ERegistrationChannel channel) {
        // Unlike getChannel, this creates nothing, so the channel must already exist.
        return mChannels.get(channel).getState();
    }

    public abstract boolean isReadyToShutdown();

    public abstract boolean haveCall();
}
