/*
 * Coordinates one chat session from launch to teardown. The builder fills in default
 * collaborators, and the constructor wires this controller into the notification manager, bridge
 * module, retained state and feed presenter. startChat fails at once while ChatClient reports an
 * existing instance; otherwise it creates the session, checks availability unless that is skipped,
 * then obtains a chat instance and hands it to the bridge, session, event handler and state
 * tracker before completing its promise. A false availability result or any error completes or
 * fails the promise and calls endChat, which ends the instance, closes the attached feed screen
 * and stops the foreground monitor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity;

public class ChatController implements ChatLauncher, ActivityTracker.ConnectionListener, ActivityTracker.DisconnectionListener {

    /**
     * Application context, so the controller keeps no reference to an Activity passed to the
     * builder.
     */
    private final Context appContext;
    private final ChatClient instanceManager;
    private final ChatConfiguration configuration;
    private final IntentFactory2 uiFactory;
    private ActivityTracker connectionManager;
    private ChatSettingsProvider.ChatSettingsProviderBuilder settingsProvider;
    /**
     * Rebuilt by each initializeSession call; null until startChat has run.
     */
    private ChatSession2 chatSession;
    /**
     * Null until obtainInstance delivers a result, which is why endChat checks it.
     */
    private ChatInstance chatInstance;
    private ChatEventHandler eventHandler;
    private ChatBridgeModule bridgeModule;
    private ChatStateTracker stateTracker;
    private ChatRetainedState retainedState;
    /**
     * Kept and reused, so each session is built from the same builder with the current
     * collaborators.
     */
    private ChatSession2.ChatSession2Builder sessionBuilder;
    private ChatNotificationManager notificationManager;
    private ChatImageDelegate imageDelegate;
    private ForegroundMonitor lifecycleHandler;
    private ChatFeedPresenter feedPresenter;
    /**
     * Holds the feed screen of the most recently attached feed activity and starts out holding
     * null; it is read only through ifPresent, so an empty reference closes nothing.
     */
    private OptionalWeakReference<ChatFeedScreen> feedViews = new OptionalWeakReference<>(null);

    /**
     * Context and configuration are required; build supplies a default for every other
     * collaborator left null.
     */
    public static class ChatControllerBuilder {
        private Context context;
        private ChatClient instanceManager;
        private ChatConfiguration configuration;
        private ChatSettingsProvider.ChatSettingsProviderBuilder settingsBuilder;
        private ActivityTracker connectionManager;
        private ChatSession2.ChatSession2Builder sessionBuilder;

        private ChatFeedComponent feedComponent;

        private IntentFactory2 uiFactory;
        private ChatBridgeModule.ChatBridgeModuleBuilder bridgeBuilder;
        private ChatEventHandler eventHandler;
        /**
         * Holds an already built ChatStateTracker, not a builder.
         */
        private ChatStateTracker stateTrackerBuilder;
        private ChatNotificationManager.ChatNotificationManagerBuilder notificationBuilder;
        private ChatFeedPresenter.ChatFeedPresenterBuilder feedPresenterBuilder;
        private ChatImageDelegate imageDelegate;
        private ForegroundMonitor lifecycleHandler;
        private ChatRetainedState.ChatRetainedStateBuilder retainedBuilder;

        public ChatControllerBuilder setContext(final Context context) {
            this.context = context;
            return this;
        }


        public ChatControllerBuilder setConfiguration(final ChatConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        /**
         * Defaults are created in dependency order: the event handler before the state tracker and
         * feed component that take it, and the ActivityTracker before the ForegroundMonitor and
         * feed component built on it.
         */
        public ChatController build() {
            // Required fields
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(configuration);

            if (uiFactory == null) {
                uiFactory = new IntentFactory2();
            }

            // ChatClient.create reads the core configuration, so the configuration check above
            // must come first.
            if (instanceManager == null) {
                instanceManager = ChatClient.create(configuration.getCoreConfiguration());
            }
            if (bridgeBuilder == null) {
                bridgeBuilder = new ChatBridgeModule.ChatBridgeModuleBuilder();
            }
            if (eventHandler == null) {
                eventHandler = new ChatEventHandler();
            }
            if (stateTrackerBuilder == null) {
                stateTrackerBuilder = new ChatStateTracker.ChatStateTrackerBuilder()
                        .setEventHandler(eventHandler)
                        .build();
            }
            if (notificationBuilder == null) {
                notificationBuilder = new ChatNotificationManager.ChatNotificationManagerBuilder();
            }

            if (settingsBuilder == null) {
                settingsBuilder = new ChatSettingsProvider.ChatSettingsProviderBuilder();
            }

            if (connectionManager == null) {
                connectionManager = new ActivityTracker();
            }

            if (sessionBuilder == null) {
                sessionBuilder = new ChatSession2.ChatSession2Builder();
            }

            if (feedPresenterBuilder == null) {
                feedPresenterBuilder = new ChatFeedPresenter.ChatFeedPresenterBuilder();
            }

            if (lifecycleHandler == null) {
                // Bound to the same ActivityTracker that initializeSession later registers with
                // the application context.
                lifecycleHandler = ForegroundMonitor.create(connectionManager);
            }

            if (retainedBuilder == null) {
                retainedBuilder = new ChatRetainedState.ChatRetainedStateBuilder();
            }

            if (feedComponent == null) {
                feedComponent = new ChatFeedComponent.ChatFeedComponentBuilder()
                        .setEventHandler(eventHandler)
                        .setActivityTracker(connectionManager)
                        .setContext(context)
                        .build();
            }

            if (imageDelegate == null) {
                imageDelegate = new ChatImageDelegate.ChatImageDelegateBuilder()
                        .setContext(context)
                        .setImageConfiguration(configuration.getImageConfiguration())
                        .build();
            }

            return new ChatController(this);
        }
    }

    /**
     * Copies collaborators from the builder, then builds the remaining parts around this
     * controller. The notification manager and connection manager fields are assigned before the
     * retained state and feed presenter builds that read them; building those earlier would hand
     * them null.
     */
    private ChatController(ChatControllerBuilder builder) {
        // getApplicationContext gives a long-lived context instead of the caller's, which may be
        // an Activity.
        appContext = builder.context.getApplicationContext();
        instanceManager = builder.instanceManager;
        configuration = builder.configuration;
        uiFactory = builder.uiFactory;

        eventHandler = builder.eventHandler;
        stateTracker = builder.stateTrackerBuilder;
        settingsProvider = builder.settingsBuilder;
        connectionManager = builder.connectionManager;
        imageDelegate = builder.imageDelegate;
        sessionBuilder = builder.sessionBuilder;
        lifecycleHandler = builder.lifecycleHandler;
        notificationManager = builder.notificationBuilder
                .setController(this)
                .build();

        bridgeModule = builder.bridgeBuilder
                .setController(this)
                .build();

        retainedState = builder.retainedBuilder
                .setActivityTracker(connectionManager)
                .setController(this)
                .build();

        // The feed presenter gets the account id from the core configuration; startChat later uses
        // it for the availability check.
        feedPresenter = builder.feedPresenterBuilder
                .setAccountId(configuration.getCoreConfiguration().getAccountId())
                .setContext(appContext)
                .setIntentFactory(uiFactory)
                .setActivityTracker(connectionManager)
                .setNotificationManager(notificationManager)
                .build();
    }

    @Override
    public Promise<Boolean> startChat(final FragmentActivity rootActivity) {
        // A second start while ChatClient reports an instance gets an already failed promise, and
        // no session state is touched.
        if (ChatClient.hasInstance()) {
            return Deferred.failed(new IllegalStateException("Only one Chat instance may exist at a time."));
        }

        // Setup session
        initializeSession();

        // The root activity goes both to the tracker and to the session just created; chatSession
        // is null before initializeSession, so this order matters on the first start.
        connectionManager.setRootActivity(rootActivity);
        chatSession.setRootActivity(rootActivity);

        notificationManager.setMode(1);

        Promise<Boolean> statePromise;
        // Skip the availability check when it is disabled or no account id is configured.
        if (configuration.isAvailabilityCheckSkipped() || configuration.getCoreConfiguration().getAccountId().isEmpty()) {
            // Resolves right away, so the result listener below receives true.
            statePromise = Deferred.ofValue(true);
        } else {
            statePromise = feedPresenter.checkAvailability();
        }

        // Promise returned to the caller, completed only by the listeners below: true once an
        // instance is wired, false when chat is unavailable, or a failure.
        final Deferred completedPromise = new Deferred<>();
        statePromise.addResultListener(new Promise.ResultCallback2<Boolean>() {
            @Override
            public void onResult(Promise<?> observable, Boolean value) {
                // Unavailable chat gives the caller false rather than a failure, and the session
                // set up by initializeSession is torn down.
                if (!value) {
                    completedPromise.setValue(false).setCompleted();
                    endChat();
                    return;
                }

                // A chat instance is requested only after availability is confirmed.
                instanceManager.obtainInstance(appContext)
                        .addResultListener(new Promise.ResultCallback2<ChatInstance>() {
                            @Override
                            public void onResult(Promise<?> observable, ChatInstance instance) {
                                // Instance is ready. Now proceed as usual.
                                chatInstance = instance;
                                // Every consumer receives the instance before the promise
                                // completes with true, so a caller reacting to true sees a fully
                                // wired instance.
                                bridgeModule.setChatInstance(chatInstance);
                                chatSession.setChatInstance(chatInstance);
                                eventHandler.setChatInstance(chatInstance);
                                stateTracker.setChatInstance(chatInstance);
                                chatInstance.setImageDelegate(imageDelegate);

                                completedPromise.setValue(true).setCompleted();
                            }
                        })
                        .addErrorListener(new Promise.ErrorCallback() {
                            @Override
                            public void onError(Promise<?> observable, Throwable err) {
                                // Failure to obtain an instance fails the returned promise and
                                // ends the session.
                                completedPromise.setFailure(err);
                                endChat();
                            }
                        });
            }
        }).addErrorListener(new Promise.ErrorCallback() {
            @Override
            public void onError(Promise<?> observable, Throwable err) {
                // Errors from the availability check take the same path as instance errors.
                completedPromise.setFailure(err);
                endChat();
            }
        });

        return completedPromise;
    }

    /**
     * Can run before any instance exists: chatInstance is then null and only the feed screen and
     * foreground monitor are shut down. Every failure path of startChat calls it.
     */
    public void endChat() {
        if (chatInstance != null) {
            chatInstance.end();
        }

        disposeFeedViews();

        // Pairs with the start call in initializeSession.
        lifecycleHandler.stop();
    }

    @Override
    public void attachFeedActivity(final Activity feed) {
        // Add components to the ChatFeedScreen
        if (feed instanceof ChatFeedActivity) {
            ChatFeedScreen view = ((ChatFeedActivity) feed).getFeedScreen();
            view.setNotificationManager(notificationManager);
            view.setRetainedState(retainedState);
            feedViews = new OptionalWeakReference<>(view);
        }
    }

    @Override
    public void detachFeedActivity(Activity feed) {
        if (feed instanceof ChatFeedActivity) {
            // Hands the detaching activity's own screen to clearIfReferenceTo rather than clearing
            // the reference unconditionally.
            feedViews.clearIfReferenceTo(((ChatFeedActivity) feed).getFeedScreen());
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Closes the tracked feed screen when the reference holds one and does nothing otherwise.
     */
    public void disposeFeedViews() {
        feedViews.ifPresent(new Consumer<ChatFeedScreen>() {
            @Override
            public void accept(ChatFeedScreen view) {
                view.close();
            }
        });
    }

    /**
     * Starts the feed activity from the application context, using the intent built by
     * ChatFeedScreen.createIntent.
     */
    public void openChatFeed() {
        Intent intent = ChatFeedScreen.createIntent(appContext, uiFactory);
        appContext.startActivity(intent);
    }

    /**
     * Starts the foreground monitor, registers this controller for connection and disconnection
     * callbacks, registers the tracker with the application context, then builds a new
     * ChatSession2 with fresh settings from the provider builder. startChat runs it before the
     * availability check, which is why even an unavailable start calls endChat to stop the
     * monitor.
     */
    void initializeSession() {
        lifecycleHandler.start();

        connectionManager.addConnectionListener((ActivityTracker.ConnectionListener) this)
                .addDisconnectionListener((ActivityTracker.DisconnectionListener) this);
        connectionManager.register(appContext);

        chatSession = sessionBuilder
                .setController(this)
                .setConfiguration(configuration)
                .setActivityTracker(connectionManager)
                .setRetainedState(retainedState)
                .setSettings(settingsProvider.build())
                .setNotificationManager(notificationManager)
                .build();
    }

    public ChatBridgeModule getBridgeModule() {
        return bridgeModule;
    }

    /**
     * Null until startChat has called initializeSession.
     */
    public ChatSession2 getChatSession() {
        return chatSession;
    }

    public ChatEventHandler getEventHandler() {
        return eventHandler;
    }

    public ChatStateTracker getStateTracker() {
        return stateTracker;
    }

    public ChatImageDelegate getImageDelegate() {
        return imageDelegate;
    }

    public ForegroundMonitor getLifecycleHandler() {
        return lifecycleHandler;
    }
}
