/*
 * Drawer entry of type 8 that opens a live chat instead of a fragment, and is pushed with the
 * back-stack flag set. updateState enables it only when the API configuration reports the
 * sales-force chat as enabled. onOpen builds a chat config from string resources plus the chat id
 * in the country's configuration, then asks the chat client whether agents are available. If
 * agents are available, it starts a chat session whose launcher opens the chat on the stored
 * context. If none are available, it shows a no-agents message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

@SuppressWarnings("WeakerAccess")
public class LiveChatItem extends NavItem {

    /**
     * Kept so the asynchronous callbacks can read strings, show the no-agents message and cast it
     * to AppCompatActivity to launch the chat.
     */
    private Context context;

    public LiveChatItem(Context context, int iconRes) {
        super(context, 8, iconRes, R.string.NEXTGEN_LIVE_CHAT, -1, -1, null, true);
        this.context = context;
    }

    @Override
    public void updateState() {
        ApiConfiguration config = getConfiguration();
        if (config == null) {
            enabled = false;
        } else {
            enabled = config.isSalesForceChatEnabled();
        }
    }

    @Override
    public void onOpen(Activity activity) {
        AnalyticsTracker2.trackLiveChat();
        try {
            // Any exception thrown while building the config or starting the availability check is
            // caught below and only printed, so the item then does nothing visible.
            final ChatConfig config = new ChatConfig.Builder(
                    context.getString(R.string.sales_force_org_id),
                    CustomerSession.getCountryDataOrDefault().getApiConfiguration().getSalesForceChatId(),
                    context.getString(R.string.sales_force_deployment_id),
                    context.getString(R.string.sales_force_live_agent_pod)).build();
            ChatClient.create(config).checkAvailability().addResultListener(new Promise.ResultCallback2<AvailabilityResponse>() {
                @Override
                public void onResult(Promise<?> promise, AvailabilityResponse result) {
                    // Only the two statuses below are handled. Any other availability status ends
                    // the flow without feedback.
                    switch (result.getStatus()) {
                        case AgentsAvailable:
                            ChatConfiguration chatConfiguration = ChatConfiguration.create(config);
                            ChatSession
                                    .create(chatConfiguration)
                                    .start(FoodpandaApplication.getAppContext())
                                    .addResultListener(new Promise.ResultCallback2<ChatLauncher>() {
                                        @Override
                                        public void onResult(Promise<?> promise, ChatLauncher chatLauncher) {
                                            chatLauncher.startChat((AppCompatActivity) context);
                                        }
                                    });
                            break;
                        case NoAgentsAvailable:
                            ViewUtils.showStringResource(context, R.string.NEXTGEN_NO_AGENTS_AVAILABLE);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
