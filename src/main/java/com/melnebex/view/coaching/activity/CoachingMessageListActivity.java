/*
 * Lists the coaching messages of one coaching type, taken from the CoachingController singleton,
 * and opens the detail screen when a row is tapped. The type comes from an int intent extra and
 * also picks the screen-view tracking name, toolbar title and toolbar color. While resumed, the
 * activity is registered as the controller's messaging listener, so messagesReload runs both on
 * resume and when the controller calls back. messagesReload refreshes the read and unread counts
 * and either builds the adapter or swaps in the latest list. An empty list shows an empty view
 * instead of the RecyclerView.
 */
package com.melnebex.view.coaching.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.config.DKModule;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;
import com.melnebex.utils.ColorUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.CoachingMessageView;
import com.melnebex.view.common.view.EmptyView;
import com.melnebex.view.home.controller.CoachingController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CoachingMessageListActivity extends BaseActivity implements CoachingController.MessagingListener {


    /**
     * Intent extra key holding the coaching type's int value; the detail screen reads the same
     * key.
     */
    public static final String INTENT_COACHING_TYPE = "INTENT_COACHING_TYPE";
    /**
     * Counts filled by messagesReload: read is total minus unread, and new equals unread.
     */
    private int totalMessageCount;
    private int readMessageCount;
    private int newMessageCount;
    private DKCoachingType coachingType;

    private EmptyView emptyView;
    private RecyclerView recyclerView;
    /**
     * Null until a non-empty list first arrives, since setupRecyclerView only creates it then.
     */
    private SimpleItemRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra(INTENT_COACHING_TYPE, -1);
        coachingType = DKCoachingType.Companion.getEnum(type);
        if(coachingType.getType() == -1){
            throw new IllegalArgumentException("You need to select a coachingType to start the CoachingMessageListActivity");
        }

        String trackingName;
        // REPORT_AND_ADVICE and TIPS get their own tracking names; MESSAGING and any other type
        // fall back to the generic list name.
        switch (coachingType){
            case REPORT_AND_ADVICE:
                trackingName = "coaching-report-list";
                break;
            case TIPS:
                trackingName = "coaching-tips-list";
                break;
            default:
                trackingName = "coaching-message-list";
                break;
        }
        // Tracking runs before the installation check below, so the screen view is recorded even
        // when the rest of setup is skipped and the views stay null.
        trackScreenView(trackingName, getClass().getSimpleName());

        if(!isValidInstallation) return;
        setContentView(R.layout.activity_coaching_message_list);

        int toolbarColor = ContextCompat.getColor(this, DKCoachingExtensionsKt.getColorResId(coachingType));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getSecondaryFont(this), getString(DKCoachingExtensionsKt.getTitleResId(coachingType))));
        toolbar.setBackgroundColor(toolbarColor);

        this.getWindow().setStatusBarColor(ColorUtils.getDarkerColor(toolbarColor, 0.75f));
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyView = findViewById(R.id.empty_view);

        recyclerView = findViewById(R.id.list_view);
        setupRecyclerView(recyclerView);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onPause limits controller callbacks to while the screen
        // is resumed. A sync of the coaching module is requested, then the current data is
        // reloaded at once.
        CoachingController.getInstance().setListMessage(this);
        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        messagesReload();
    }



    @Override
    protected void onPause() {
        super.onPause();
        CoachingController.getInstance().setListMessage(null);
    }

    /**
     * Builds the adapter only when the controller holds at least one message of this type.
     * Otherwise it hides the list and shows the empty view with a waiting picture and no-messages
     * title, leaving adapter null so a later reload can retry.
     */
    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        if(CoachingController.getInstance().getMessagesByType(coachingType).size() > 0){
            adapter = new SimpleItemRecyclerViewAdapter(CoachingController.getInstance().getMessagesByType(coachingType), coachingType);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(R.string.no_messages_yet);
            emptyView.setDrawable(R.drawable.ic_empty_screen_waiting);
        }
    }

    public static class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {
        private DateFormat formatter;
        private List<CoachingMessage> values;
        private final DKCoachingType coachingType;

        SimpleItemRecyclerViewAdapter(List<CoachingMessage> items, DKCoachingType coachingType) {
            // The pattern gives the full weekday name, day of month, full month name and
            // four-digit year, in the device's default locale.
            formatter = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault());
            values = items;
            this.coachingType = coachingType;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_coaching_message_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            CoachingMessage message = values.get(position);
            CoachingMessageView coachingMessageView = holder.coachingMessageView;

            coachingMessageView.setCoachingTheme(message.getTheme());
            coachingMessageView.setCoachingType(message.getType());

            coachingMessageView.setTitle(message);

            // Report-and-advice rows carry no emission date line; other types show the formatted
            // emission date as the description.
            if(message.getType() != DKCoachingType.REPORT_AND_ADVICE){
                coachingMessageView.setDescription(formatter.format(message.getEmissionDate()));
            }

            coachingMessageView.setNew(!message.getRead());

            // The row view's tag holds the message id, which the shared click listener reads back
            // to know which message was tapped.
            holder.itemView.setTag(message.getMessageId());
            holder.itemView.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        /**
         * One listener serves every row. It resolves the tapped message by id and stores it as the
         * controller's current message, then starts the detail screen with the id and this
         * adapter's coaching type as extras.
         */
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemId = (String) view.getTag();
                CoachingMessage coachingMessage = CoachingController.getInstance().findMessageById(itemId);
                CoachingController.getInstance().setCurrentMessage(coachingMessage);

                Context context = view.getContext();
                Intent intent = new Intent(context, CoachingMessageDetailActivity.class);
                intent.putExtra("item_id", itemId);
                intent.putExtra(INTENT_COACHING_TYPE, coachingType.getType());
                context.startActivity(intent);
            }
        };

        class ViewHolder extends RecyclerView.ViewHolder {
            final CoachingMessageView coachingMessageView;

            ViewHolder(View view) {
                super(view);
                coachingMessageView = view.findViewById(R.id.coaching_message_view);
            }
        }
    }

    public void setTotalMessageCount(int totalMessageCount) {
        this.totalMessageCount = totalMessageCount;
    }

    public void setReadMessageCount(int readMessageCount) {
        this.readMessageCount = readMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    @Override
    public void messagesReload() {
        // Each branch reads the list and unread count for its type; for example, 10 messages with
        // 3 unread give total 10, read 7 and new 3. Types outside these three leave the counts
        // unchanged.
        if(coachingType == DKCoachingType.MESSAGING){
            setTotalMessageCount(CoachingController.getInstance().getMessagingMessages().size());
            setReadMessageCount(CoachingController.getInstance().getMessagingMessages().size() - CoachingController.getInstance().getUnreadMessagingMessage());
            setNewMessageCount(CoachingController.getInstance().getUnreadMessagingMessage());
        } else if(coachingType == DKCoachingType.TIPS){
            setTotalMessageCount(CoachingController.getInstance().getCrowdCoachingMessages().size());
            setReadMessageCount(CoachingController.getInstance().getCrowdCoachingMessages().size() - CoachingController.getInstance().getUnreadMessageCrowdCoaching());
            setNewMessageCount(CoachingController.getInstance().getUnreadMessageCrowdCoaching());
        } else if(coachingType == DKCoachingType.REPORT_AND_ADVICE){
            setTotalMessageCount(CoachingController.getInstance().getAdviceMessages().size());
            setReadMessageCount(CoachingController.getInstance().getAdviceMessages().size() - CoachingController.getInstance().getUnreadMessageAdvice());
            setNewMessageCount(CoachingController.getInstance().getUnreadMessageAdvice());
        }

        // With no adapter yet, setup is retried, guarded on recyclerView because it is null when
        // onCreate returned early. Otherwise the adapter's list is replaced with the controller's
        // current list and every row is rebound.
        if(adapter == null && recyclerView != null){
            setupRecyclerView(recyclerView);
        } else {
            if(adapter != null){
                adapter.values = CoachingController.getInstance().getMessagesByType(coachingType);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts this screen for the given type's int value; buildIntent returns the same Intent
     * without starting it.
     */
    public static void start(Activity activity, int coachingTypeInt) {
        activity.startActivity(buildIntent(activity, coachingTypeInt));
    }

    public static Intent buildIntent(Activity activity, int coachingTypeInt) {
        return new Intent(activity, CoachingMessageListActivity.class)
                .putExtra(INTENT_COACHING_TYPE, coachingTypeInt);
    }
}
