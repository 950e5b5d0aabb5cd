/*
 * Shows the card list screen: it hosts one child content fragment, keeps the action bar title and
 * menu items, and reacts to app events and broadcasts by reloading data. Loading runs in two steps
 * through the TaskListener callback setData. Action 6001 delivers the group list, which sortGroups
 * orders and uses to pick the current group. notifyGroupChanged then requests that group's cards,
 * which arrive as action 6002 and go to the content fragment. Photo capture cycles between the
 * camera (request 342) and a result screen (request 851), and photoPath, photoList, photoMode and
 * photoCardType survive recreation through the saved state.
 */
package com.quavovo.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;
import com.quavovo.activity.BaseActivity;
import com.quavovo.activity.SearchActivity;
import com.quavovo.activity.SelectCellNumberCodeActivity;
import com.quavovo.activity.TakedPhotoSuccActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.config.PathConfig;
import com.quavovo.dialog.CardSortDialog;
import com.quavovo.dialog.ConfirmDialog;
import com.quavovo.event.message.AppEvent;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.message.CardSelectedEvent;
import com.quavovo.event.message.CardsChangedEvent;
import com.quavovo.event.message.CardsRefreshEvent;
import com.quavovo.event.message.GroupSelectedEvent;
import com.quavovo.event.message.SelectionModeEvent;
import com.quavovo.event.message.SyncStatus;
import com.quavovo.event.message.SyncTask;
import com.quavovo.event.message.SyncTaskEvent;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.fragment.BaseFragment;
import com.quavovo.fragment.listeners.CardContentFragment;
import com.quavovo.entity.Account;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardPhoto;
import com.quavovo.session.UserSession;
import com.quavovo.data.BitmapLoader;
import com.quavovo.data.FileOpenHelper;
import com.quavovo.view.AlertDialogBuilder;
import com.quavovo.view.GroupPopup;
import com.quavovo.view.MenuItemView;
import com.quavovo.view.MorePopupMenu;
import com.quavovo.view.ToastUtil;
import com.manager.task.core.TaskListener;
import com.manager.task.base.TaskResult;
import com.manager.task.constant.BundleKeys;
import com.manager.task.constant.IntentExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Most methods call contentFragment without a null check, so they rely on onCreateView having run
 * addContentFragment first.
 */
public class CardListFragment extends BaseFragment implements TaskListener
{
    /**
     * Set in onActivityCreated; setupActionBar dereferences it, so it must not run before that.
     */
    private android.support.v7.app.ActionBar actionBar;

    /**
     * Created in addMoreMenuItem; handleKeyDown only toggles the more popup while this item exists
     * and is visible.
     */
    private MenuItem moreMenuItem;
    /**
     * Kept as the drop-down anchor for the more popup and as the holder of the badge dot that
     * updateBadge shows or hides.
     */
    private View moreMenuView;
    /**
     * Created lazily in showMoreMenu and refilled by buildMoreMenu on every show.
     */
    private MorePopupMenu moreMenu;
    private MenuItemView modifyItem;
    private MenuItemView sortItem;
    private MenuItemView sendLogItem;

    /**
     * Created on first use in showGroupPopup and reused afterwards.
     */
    GroupPopup groupPopup;

    private RefreshReceiver refreshReceiver;

    /**
     * Child manager of this fragment, so the content fragment is owned by and restored with this
     * fragment.
     */
    private android.support.v4.app.FragmentManager fragmentManager = null;
    /**
     * Replaced by each action 6001 result and sorted in place by sortGroups.
     */
    private ArrayList<CardFilter> groupList;
    private TextView titleView;
    AlertDialog optionDialog;
    List<CardInfo> selectedCards;
    /**
     * Null until a group list arrives or a group is chosen; sortGroups replaces it with the list
     * entry that has the same id, so the title count is refreshed.
     */
    CardFilter currentGroup;
    CardContentFragment contentFragment;
    /**
     * Set to true by reloadCards and to false by saveMobile; sortGroups only goes on to
     * notifyGroupChanged (and a card load) while it is true.
     */
    private boolean shouldReload = true;
    /**
     * Written when the number dialog is built and read by handleNumberChoice to tell what list
     * position 0 means.
     */
    private boolean singleNumberOption = true;
    /**
     * Target file of the pending camera capture; while empty, a camera result under request 342 is
     * ignored.
     */
    private String photoPath = "";
    /**
     * Bounds passed to BitmapLoader.decodeFile; scaleBitmap uses only photoMaxWidth, as the target
     * for the longer side.
     */
    private float photoMaxWidth = 1280f;
    private float photoMaxHeight = 782f;
    /**
     * One entry per photographed card, sent to the result screen and replaced by the list that
     * screen returns.
     */
    ArrayList<CardPhoto> photoList = new ArrayList<CardPhoto>();
    /**
     * One of the four mode constants below; addPhotoToList reads it to decide where the new file
     * path is stored.
     */
    int photoMode = 0;
    /**
     * Copied into each new photo entry and sent as the CARD_ID extra; defaults to 0 and is
     * restored from the saved state.
     */
    int photoCardType;

    /**
     * Values stored in photoMode; openCamera receives them from the result codes handled under
     * request 851.
     */
    private final int modeCreate = 0;
    private final int modeAppend = 1;
    private final int modeRetakeFront = 10;
    private final int modeRetakeBack = 11;

    int sortMode = 1;
    /**
     * The sync task recorded at START; END or CANCEL only act when they belong to this task or
     * none was recorded.
     */
    private SyncTask lastSyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null || fragmentManager == null)
        {
            fragmentManager = getChildFragmentManager();
        }

        // Lets onCreateOptionsMenu add the search, camera and more items to the host's action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // addContentFragment needs fragmentManager, which onCreate has already set.
        rootView = inflater.inflate(R.layout.fragment_mipian, container, false);
        addContentFragment();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        initViews();

        // Registered before the first reload so refresh broadcasts sent during loading are not
        // missed.
        registerRefreshReceiver();

        reloadCards();

        // Sticky events posted before this view existed are handled here; both handlers remove the
        // event so it is not handled again.
        CardsChangedEvent cEvent = de.greenrobot.event.EventBus.getDefault().getStickyEvent(CardsChangedEvent.class);
        if (cEvent != null)
        {
            handleCardsChanged(cEvent);
        }

        SyncTaskEvent syncEvent = de.greenrobot.event.EventBus.getDefault().getStickyEvent(SyncTaskEvent.class);
        if (syncEvent != null)
        {
            handleSyncTask(syncEvent);
        }

        // The photo state is restored only on recreation; on a fresh start the field defaults
        // stay: empty path, empty list, photo card type 0 and mode create.
        if (savedInstanceState != null)
        {
            photoPath = savedInstanceState.getString("param");
            photoList = (ArrayList<CardPhoto>) savedInstanceState.getSerializable("list");
            photoCardType = savedInstanceState.getInt(BundleKeys.CARD_ID);
            photoMode = savedInstanceState.getInt(BundleKeys.PHOTO_MODE);
        }

        // The photo state is read back before this call.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
        {
            // The action bar is shared by the activity, so the title view is rebuilt and refilled
            // each time this fragment is shown again.
            setupActionBar();
            refreshTitle();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host activity is an AppCompatActivity; any other host makes this cast throw.
        actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        setupActionBar();
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These four keys must match the ones read back in onViewCreated; the photo path and
        // list have to come back if the fragment is rebuilt while the camera or the result screen
        // is open.
        outState.putString("param", photoPath);
        outState.putSerializable("list", photoList);
        outState.putInt(BundleKeys.CARD_ID, photoCardType);
        outState.putInt(BundleKeys.PHOTO_MODE, photoMode);
    }

    /**
     * Hides the default title and puts a new clickable title view in its place.
     */
    private void setupActionBar()
    {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        createTitleView();
    }

    private void createTitleView()
    {
        // Inflated with no parent because the action bar becomes its parent through setCustomView.
        titleView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_title, null);
        titleView.setBackgroundResource(R.drawable.abc_modelist_bg);
        titleView.setTag(Integer.valueOf(328));
        // Clicks on the title go to the shared itemClickListener; showGroupPopup anchors its
        // drop-down under this view.
        titleView.setOnClickListener(itemClickListener);
        actionBar.setCustomView(titleView);
    }

    /**
     * Builds the title from the current group; for example a group named Work with count 5 shows
     * "Work(5)", and the "all_contacts" group shows its name only. With no current group the text
     * stays as it was.
     */
    private void refreshTitle()
    {
        if (currentGroup != null)
        {
            if ("all_contacts".equals(currentGroup.getId()))
                titleView.setText(currentGroup.getName());
            else
                titleView.setText(currentGroup.getName() + "(" + currentGroup.getCount() + ")");
        }
    }

    private void registerRefreshReceiver()
    {
        // The receiver is registered at most once; onDestroy() unregisters it and clears the field, so it
        // can be registered again later.
        if (refreshReceiver == null)
        {
            refreshReceiver = new RefreshReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quavovo.mipian");
            intentFilter.addAction("com.quavovo.refreshlogo");
            intentFilter.addAction("quavovo_change_mode");
            intentFilter.addAction("com.quavovo.mipian.phone.refresh");
            intentFilter.addAction("new_friend_contacts");
            getActivity().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (refreshReceiver != null)
        {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view)
    {
    }

    protected void initViews()
    {
    }

    protected void addContentFragment()
    {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // After recreation the child manager restores the content fragment under tag "319", so it
        // is found and shown here instead of a second one being added.
        contentFragment = (CardContentFragment) fragmentManager.findFragmentByTag("319");
        if (contentFragment == null)
        {
            contentFragment = new CardContentFragment();
            fragmentTransaction.add(R.id.fragment_content, contentFragment, "319");
        } else
        {
            fragmentTransaction.show(contentFragment);
        }

        // The commit is not immediate, so the field is set now but the child's view is created
        // later.
        fragmentTransaction.commit();
    }

    protected void dismissGroupPopup()
    {
        if (groupPopup != null && groupPopup.isShowing())
            groupPopup.dismiss();
    }

    protected void showGroupPopup()
    {
        if (groupPopup == null)
            groupPopup = new GroupPopup(getActivity());
        // Groups and selection are set on every show, so the popup follows the latest list; before
        // the first load groupList may still be null.
        groupPopup.setGroups(groupList);
        groupPopup.setSelectedGroup(currentGroup);
        groupPopup.showAsDropDown(titleView);
    }

    @Override
    public void onEventMainThread(AppEvent event)
    {
        super.onEventMainThread(event);

        // Only the first matching branch runs; card changes are only handled when they concern the
        // OTHER owner type.
        if (event instanceof GroupSelectedEvent)
        {
            currentGroup = ((GroupSelectedEvent) event).group;
            notifyGroupChanged();
        } else if (event instanceof CardSelectedEvent)
        {
            startSelectCellNumberCode(((CardSelectedEvent) event).card);
        } else if (event instanceof SelectionModeEvent)
        {
            contentFragment.refreshSelectionMode();
        } else if (event instanceof CardChangeEvent)
        {
            CardChangeEvent cardEvent = (CardChangeEvent) event;
            if (CardOwnerType.OTHER.equals(cardEvent.ownerType))
                handleCardChange(cardEvent);
        } else if (event instanceof SyncTaskEvent)
        {
            handleSyncTask((SyncTaskEvent) event);
        } else if (event instanceof CardsChangedEvent)
        {
            handleCardsChanged((CardsChangedEvent) event);
        } else if(event instanceof CardsRefreshEvent) {
            reloadCards();
        }
    }

    /**
     * Uses the content fragment's sync flag as a gate. START with flag 1 records the task and sets
     * the flag to 0. END or CANCEL with flag 0, for the recorded task or when none is recorded,
     * sets the flag back to 1 and then acts on the login type. Type 2 runs applySelection, which
     * switches to type 1 and requests a sync; type 1 requests a sync directly.
     */
    private void handleSyncTask(SyncTaskEvent event)
    {
        SyncTask task = event.task;
        SyncStatus status = event.status;
        switch (status)
        {
            case  START:
                if(contentFragment.getSyncFlag() == 1) {
                    lastSyncTask = task;
                    contentFragment.setSyncFlag(0);
                }
                break;
            case CANCEL:
            case END:
                if(contentFragment.getSyncFlag() == 0 && (lastSyncTask == null
                        || (lastSyncTask != null && lastSyncTask.equals(task)))){
                    contentFragment.setSyncFlag(1);
                    int loginType = UserSession.getAccount().getLoginType();
                    if(2 == loginType) {
                        applySelection();
                    } else if(1 == loginType) {
                        AccountActions.requestSync(this);
                    }
                }
            // END reaches this case after its own branch, which only leaves the switch.
            default:
                break;
        }

        // Removed in every case, so a stored sticky copy is not replayed by the next
        // onViewCreated.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);

    }

    private void handleCardsChanged(CardsChangedEvent event)
    {
        // Only cards of the OTHER owner type trigger a reload, but the sticky event is removed
        // either way.
        if(CardOwnerType.OTHER.equals(event.ownerType))
            reloadCards();

        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    private void handleCardChange(CardChangeEvent event)
    {
        // Add, modify and delete all lead to a full reload of groups and then cards.
        switch (event.operation)
        {
            case ADD:
            case MODIFY:
                reloadCards();
                break;
            case DELETE:
                reloadCards();
                break;
        }

    }

    public void showDeleteConfirm(List<CardInfo> cards)
    {
        // Kept in a field so the positive listener can act on the same cards after the dialog
        // closes.
        selectedCards = cards;
        // The count fills the formatted hint; for example three selected cards give the string
        // with 3 in it.
        ConfirmDialog confirm = ConfirmDialog.newInstance(String.format(getResources().getString(R.string.delete_card_hint_num), selectedCards.size()));
        confirm.setPositiveListener(new DeleteConfirmListener(this));

        confirm.show(getActivity().getSupportFragmentManager(), null);
    }

    protected void showPicker()
    {
        new CardSortDialog().show(getFragmentManager(), null);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Items are added in the order search (id 1), camera (id 3), more (id 2), each with a
        // custom action view whose clicks go to itemClickListener.
        addSearchMenuItem(menu);
        addCameraMenuItem(menu);
        addMoreMenuItem(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void addSearchMenuItem(Menu menu)
    {
        MenuItem item = menu.add(0, 1, 0, getString(R.string.search));
        View view = View.inflate(getActivity(), R.layout.actionview_with_dot_tips, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        view.setBackgroundResource(R.drawable.actionbar_menu_selector);
        view.setMinimumHeight(QuavovoApplication.actionbarHeight);
        view.setMinimumWidth(QuavovoApplication.actionbarWidth);
        icon.setImageResource(R.drawable.actionbar_ic_search);
        view.setTag(Integer.valueOf(122));
        view.setOnClickListener(itemClickListener);
        // The action view replaces the item's standard look and is always shown in the bar.
        android.support.v4.view.MenuItemCompat.setActionView(item, view);
        android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void addCameraMenuItem(Menu menu)
    {
        MenuItem item = menu.add(0, 3, 0, getString(R.string.camera));
        View view = View.inflate(getActivity(), R.layout.actionview_with_dot_tips, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        view.setBackgroundResource(R.drawable.actionbar_menu_selector);
        view.setMinimumHeight(QuavovoApplication.actionbarHeight);
        view.setMinimumWidth(QuavovoApplication.actionbarWidth);
        icon.setImageResource(R.drawable.actionbar_ic_camera);
        view.setTag(Integer.valueOf(292));
        view.setOnClickListener(itemClickListener);
        android.support.v4.view.MenuItemCompat.setActionView(item, view);
        android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void addMoreMenuItem(Menu menu)
    {
        // Kept in fields because handleKeyDown checks the item and updateBadge and showMoreMenu
        // use its view.
        moreMenuItem = menu.add(0, 2, 0, getString(R.string.more));
        moreMenuView = View.inflate(getActivity(), R.layout.actionview_with_dot_tips, null);
        ImageView icon = (ImageView) moreMenuView.findViewById(R.id.icon);
        moreMenuView.setBackgroundResource(R.drawable.actionbar_menu_selector);
        moreMenuView.setMinimumHeight(QuavovoApplication.actionbarHeight);
        moreMenuView.setMinimumWidth(QuavovoApplication.actionbarWidth);
        icon.setImageResource(R.drawable.actionbar_ic_more);
        moreMenuView.setTag(Integer.valueOf(123));
        moreMenuView.setOnClickListener(itemClickListener);
        android.support.v4.view.MenuItemCompat.setActionView(moreMenuItem, moreMenuView);
        android.support.v4.view.MenuItemCompat.setShowAsAction(moreMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            // Id 1 is the search item from addSearchMenuItem; other ids go only to the super call.
            case 1:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One listener instance shared by the title view, the three action views and every more-menu
     * item; each view carries its own tag.
     */
    View.OnClickListener itemClickListener = new CardMenuClickListener(this);

    /**
     * Takes the selection from the content fragment, then stores login type 1 before asking for a
     * sync. Saving first means a later END in handleSyncTask takes the type 1 branch.
     */
    public void applySelection()
    {
        selectedCards = contentFragment.getSelectedCards();
        Account account = UserSession.getAccount();
        account.setLoginType(1);
        QuavovoApplication.getAccountStore().saveAccount(account);

        AccountActions.requestSync(this);
    }

    public void showOptionDialog(int dialogId)
    {
        // Only one option dialog is open at a time; an open one is closed before the new one is
        // built.
        if (optionDialog != null && optionDialog.isShowing())
            optionDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_alert_common, null, false);
        TextView messageView = (TextView) view.findViewById(R.id.message_tv);
        ListView listView = (ListView) view.findViewById(R.id.common_listview);

        // Id 292 lists photo sources and id 313 lists number options for the current card; any
        // other id leaves the inflated layout unchanged.
        switch (dialogId)
        {
            case 292:
                messageView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                builder.setTitle(R.string.pop_photo);
                String[] items = new String[]{getString(R.string.scan), getString(R.string.photo_other),
                        getString(R.string.photo_self)};
                // A fourth item is added only while the database has cards waiting for upload, so
                // the click listener sees positions 0 to 2 or 0 to 3.
                if (!QuavovoApplication.getDatabase().getNeedUploadCards().isEmpty())
                    items = new String[]{items[0], items[1], items[2], getString(R.string.upload_pending)};
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.view_simple_item, items));
                listView.setOnItemClickListener(new PhotoSourceClickListener(this));
                break;
            case 313:
                // With no current card the dialog is still created and shown, with no title and
                // the layout as inflated.
                final CardInfo card = contentFragment.getCurrentCard();
                if (card != null)
                {
                    String cardName = card.getName();
                    // Falls back to the card's mobile when the name is empty.
                    builder.setTitle(TextUtils.isEmpty(cardName) ? card.getMobile() : cardName);
                    messageView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    List<String> options = new ArrayList<String>();
                    // A card without a number code gets one option and the flag set true;
                    // otherwise two options and the flag set false, which handleNumberChoice uses
                    // to read the chosen position.
                    if (TextUtils.isEmpty(card.getNumCode()))
                    {
                        singleNumberOption = true;
                        options.add(getString(R.string.flag_phone));
                        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.view_simple_item, options));
                        listView.setOnItemClickListener(new PhoneFlagClickListener(this, card));
                    } else
                    {
                        singleNumberOption = false;
                        String flagMbno = getString(R.string.flag_mbno);
                        String numCode = getString(R.string.num_code);
                        options.add(flagMbno);
                        options.add(numCode);
                        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.view_simple_item, options));
                        listView.setOnItemClickListener(new NumberFlagClickListener(this, card));
                    }
                }
                break;
        }

        optionDialog = builder.create();
        // The view is set with zero spacing so the layout fills the dialog.
        optionDialog.setView(view, 0, 0, 0, 0);

        optionDialog.show();
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs before the request switch, so a result that carries a photo list replaces photoList
        // whatever the request code.
        if (data != null)
        {
            ArrayList<CardPhoto> list = (ArrayList<CardPhoto>) data.getSerializableExtra(IntentExtras.PHOTO_LIST);
            if (list != null)
            {
                photoList.clear();
                photoList = (ArrayList<CardPhoto>) data.getSerializableExtra(IntentExtras.PHOTO_LIST);
            }
        }

        switch (requestCode)
        {
            // Answer from the picker started in startSelectCellNumberCode.
            case 319:
                // An empty mobile from the picker is dropped.
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    String mobile = data.getStringExtra("mobile");
                    if (!TextUtils.isEmpty(mobile))
                    {
                        contentFragment.onMobileSelected(mobile);
                    }
                }
                break;
            // Camera return; the result code is not checked, only whether a capture path is set
            // and the file decodes. The bitmap is scaled and saved under a random name such as
            // 123456.jpg, in the range 0 to 999999. It is then added to the list according to
            // photoMode, and the result screen opens.
            case 342:
                if (!TextUtils.isEmpty(photoPath))
                {
                    final Bitmap bmp = BitmapLoader.decodeFile(photoPath, (int) photoMaxWidth,
                            (int) photoMaxHeight);
                    if (bmp != null)
                    {
                        int rand = (int) (Math.random() * 1000000);
                        File file = savePhotoFile(bmp, (rand) + ".jpg");
                        addPhotoToList(file);
                        openPhotoResult();
                        bmp.recycle();
                    }
                }
                break;
            // Answer from the result screen: 1001 only resets the mode to create. 1002 to 1005
            // reopen the camera in create, retake front, append and retake back mode. Other codes
            // do nothing.
            case 851:
                switch (resultCode)
                {
                    case 1001:
                        photoMode = modeCreate;
                        break;
                    case 1002:
                        openCamera(modeCreate);
                        break;
                    case 1003:
                        openCamera(modeRetakeFront);
                        break;
                    case 1004:
                        openCamera(modeAppend);
                        break;
                    case 1005:
                        openCamera(modeRetakeBack);
                        break;
                }
                break;
            default:
                // Request codes handled nowhere above go to the content fragment.
                contentFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void openCamera(int mode)
    {
        // With no SD card ready, a toast is shown and photoMode and photoPath keep their old
        // values.
        if (FileOpenHelper.isSdcardReady())
        {
            // Set before the camera starts so addPhotoToList knows on return how to store the new
            // file.
            photoMode = mode;
            Intent cameraIntent = new Intent();
            cameraIntent.setClass(getActivity(), com.quavovo.activity.CameraActivity.class);
            // The path is kept in a field, and saved in onSaveInstanceState, because the camera result
            // arrives later under request code 342 with no path of its own.
            photoPath = PathConfig.cameraDir + "IMG_"
                    + System.currentTimeMillis() + ".jpg";
            // The file URI goes in the "output" extra, so the camera writes its image to
            // photoPath.
            cameraIntent.putExtra("output",
                    Uri.fromFile(FileOpenHelper.getFile(photoPath)));
            startActivityForResult(cameraIntent, 342);
        } else
            ToastUtil.makeText(getActivity(), R.string.sdcard_err,
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Which is the chosen list position. With two options, 0 clears the mobile by passing an empty
     * string and 1 opens the picker; with a single option, 0 opens the picker.
     */
    protected void handleNumberChoice(CardInfo card, int which)
    {
        switch (which)
        {
            case 0:
                if (!singleNumberOption)
                    contentFragment.onMobileSelected("");
                else
                    startSelectCellNumberCode(card);
                break;
            case 1:
                startSelectCellNumberCode(card);
                break;
        }
    }

    private void startSelectCellNumberCode(CardInfo card)
    {
        Intent intent = new Intent(getActivity(), SelectCellNumberCodeActivity.class);
        intent.putExtra("mobile", card.getMobile());
        intent.putExtra("type", 0);
        // The picked mobile comes back under request 319 in onActivityResult.
        startActivityForResult(intent, 319);
    }

    private void saveMobile(String mobile)
    {
        UserSession.setMobile(mobile);
        contentFragment.applyMobile(mobile);
        // Blocks the card reload in the next sortGroups; the mobile is already applied to the
        // content fragment.
        shouldReload = false;
        refreshTitle();
    }

    final void reloadCards()
    {
        // Starts the group load whose result comes back to setData as action 6001.
        AccountActions.loadGroups(this, 3, 0);
        // Makes sure the next sortGroups goes on to load the cards of the chosen group.
        shouldReload = true;
    }

    protected void notifyGroupChanged()
    {
        // Does nothing until a current group exists.
        if (currentGroup != null)
        {
            contentFragment.setGroup(currentGroup);
            // The title is only updated while visible, because the action bar title belongs to
            // whichever fragment is showing.
            if (!isHidden())
            {
                refreshTitle();
            }
            // The cards arrive in setData as action 6002.
            AccountActions.loadCards(this, currentGroup);
        }
    }

    @Override
    public void setData(int action, TaskResult result)
    {
        int code = result.getCode();
        // Codes 0 and -10000 count as success; any other code goes to the base class handling.
        if (code != 0 && code != -10000)
        {
            super.setData(action, result);
        } else
        {
            switch (action)
            {
                case 6001:
                    groupList = (ArrayList<CardFilter>) result.getData();
                    sortGroups();
                    break;
                case 6002:
                    contentFragment.setCards((List) result.getData());
                    break;
                // Action 1060 reloads groups and cards and shows the delete success toast; the
                // host must be a BaseActivity for the cast.
                case 1060:
                    reloadCards();
                    ((BaseActivity) getActivity()).toast(R.string.delete_card_succ);
                    break;

            }
        }
    }

    /**
     * Sorts the list in place with groupComparator, then keeps the selection by id. For example,
     * if the current id sits at index 4 after sorting, the entry at index 4 becomes currentGroup.
     * If the id is not found, or there is no current group, index 0 is used. A null or empty list
     * leaves currentGroup unchanged.
     */
    private void sortGroups()
    {
        if (groupList != null && groupList.size() > 0)
        {
            Collections.sort(groupList, groupComparator);
            int currentGroupIndex = 0;
            int count = groupList.size();
            if (currentGroup != null && !TextUtils.isEmpty(currentGroup.getId()))
            {
                String groupId = currentGroup.getId();
                for (int i = 0; i < count; i++)
                {
                    if (TextUtils.equals(groupId, groupList.get(i).getId()))
                    {
                        currentGroupIndex = i;
                        break;
                    }
                }
            }
            currentGroup = groupList.get(currentGroupIndex);
            if (shouldReload)
                notifyGroupChanged();
        }
    }

    /**
     * Order used by sortGroups; built with this fragment.
     */
    Comparator<CardFilter> groupComparator = new CardFilterComparator(this);

    private void buildMoreMenu()
    {
        // Items are cleared and rebuilt on every show, so the sort item follows the current group.
        moreMenu.clearItems();

        modifyItem = new MenuItemView(getActivity());
        modifyItem.setTitle(R.string.modify);
        modifyItem.setTag(Integer.valueOf(3002));
        modifyItem.setOnClickListener(itemClickListener);

        sendLogItem = new MenuItemView(getActivity());
        sendLogItem.setIcon(R.drawable.mipian_ic_exch_log);
        sendLogItem.setTitle(R.string.send_log);
        sendLogItem.setTag(Integer.valueOf(3006));
        sendLogItem.setOnClickListener(itemClickListener);

        moreMenu.addItem(sendLogItem);

        // The sort item is left out only while the current group is "all_contacts", giving four
        // items then and five otherwise.
        if (currentGroup == null || !"all_contacts".equals(currentGroup.getId()))
        {
            sortItem = new MenuItemView(getActivity());
            sortItem.setIcon(R.drawable.mipian_ic_resort);
            sortItem.setTitle(R.string.card_sort);
            sortItem.setTag(Integer.valueOf(3005));
            sortItem.setOnClickListener(itemClickListener);
            moreMenu.addItem(sortItem);
        }

        MenuItemView folderEditItem = new MenuItemView(getActivity());
        folderEditItem.setIcon(R.drawable.mipian_ic_editgroup);
        folderEditItem.setTitle(R.string.fold_edit);
        folderEditItem.setTag(Integer.valueOf(515));
        folderEditItem.setOnClickListener(itemClickListener);

        moreMenu.addItem(folderEditItem);
        MenuItemView makeOthersItem = new MenuItemView(getActivity());
        makeOthersItem.setIcon(R.drawable.more_ic_add);
        makeOthersItem.setTitle(R.string.t_makeotherscard);
        makeOthersItem.setTag(Integer.valueOf(336));
        makeOthersItem.setOnClickListener(itemClickListener);

        moreMenu.addItem(makeOthersItem);

        MenuItemView groupItem = new MenuItemView(getActivity());
        groupItem.setIcon(R.drawable.main_tab_group_normal);
        groupItem.setTitle(R.string.group);
        groupItem.setTag(Integer.valueOf(166));
        groupItem.setOnClickListener(itemClickListener);

        moreMenu.addItem(groupItem);
    }

    protected void showMoreMenu()
    {
        if (moreMenu == null)
            moreMenu = new MorePopupMenu(getActivity());

        // Rebuilt each time before showing, after lazy creation of the popup.
        buildMoreMenu();

        moreMenu.showAsDropDown(moreMenuView);
    }

    public void hideMoreMenu()
    {
        if (moreMenu != null && moreMenu.isShowing())
            moreMenu.dismiss();
    }

    public boolean isSelectionMode()
    {
        // False while no content fragment exists.
        return contentFragment != null ? contentFragment.isSelectionMode() : false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Back is passed to the content fragment only while it is in selection mode or has its own
        // back action; otherwise false lets the host handle it.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
        {
            if (contentFragment != null
                    && (contentFragment.isSelectionMode() || contentFragment.hasBackAction()))
            {
                return contentFragment.onKeyDown(keyCode, event);
            }
        } else if (keyCode == android.view.KeyEvent.KEYCODE_MENU)
        {
            // The menu key toggles the more popup only outside selection mode and once the more
            // item exists and is visible; true means the key was consumed.
            if (contentFragment != null && !contentFragment.isSelectionMode() && moreMenuItem != null && moreMenuItem.isVisible())
            {
                if (moreMenu != null && moreMenu.isShowing())
                    hideMoreMenu();
                else
                    showMoreMenu();
                return true;
            }
        }

        return false;
    }

    public void setListMode(int mode)
    {
        if (contentFragment != null)
        {
            contentFragment.setListMode(mode);
        }
    }

    private File savePhotoFile(Bitmap bitmap, String filename)
    {
        // Scales to the width limit, saves as a JPEG at quality 80 under the photo folder, then
        // recycles both bitmaps.
        Bitmap bitmapNew = scaleBitmap(bitmap);
        File file = FileOpenHelper.saveBitmap(bitmapNew, PathConfig.photoDir
                + filename, 80);
        if (bitmap != null)
            bitmap.recycle();
        if (bitmapNew != null)
            bitmapNew.recycle();

        return file;
    }

    /**
     * Scales so the longer side equals photoMaxWidth, keeping the aspect ratio. A 2560x1440 image
     * gets scale 0.5 and becomes 1280x720, and a 1440x2560 one becomes 720x1280. A smaller 640x480
     * image is enlarged by 2.0 to 1280x960.
     */
    public Bitmap scaleBitmap(Bitmap bm)
    {
        float width = bm.getWidth();
        float height = bm.getHeight();

        Matrix matrix = new Matrix();
        float scale = (width >= height) ? photoMaxWidth / width : photoMaxWidth
                / height;
        matrix.postScale(scale, scale);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
        // The source is recycled only when a distinct new bitmap was created.
        if (bm != newbm && bm != null && !bm.isRecycled())
            bm.recycle();

        return newbm;
    }

    protected void addPhotoToList(File file)
    {
        String path = file.getAbsolutePath();
        // Every mode except create writes into the last entry, so the list must not be empty then,
        // or get(-1) throws IndexOutOfBoundsException.
        switch (photoMode)
        {
            case modeCreate:
                // A new entry gets a random UUID as its id and the current photo kind (photoCardType).
                CardPhoto cardPhoto = new CardPhoto();
                cardPhoto.id = UUID.randomUUID().toString();
                cardPhoto.cardType = photoCardType;
                cardPhoto.frontPath = path;
                photoList.add(cardPhoto);
                break;
            case modeAppend:
                // Append fills the front of the last entry and sets its photo kind.
                photoList.get(photoList.size() - 1).frontPath = path;
                photoList.get(photoList.size() - 1).cardType = photoCardType;
                break;
            case modeRetakeFront:
                photoList.get(photoList.size() - 1).backPath = path;
                break;
            case modeRetakeBack:
                photoList.get(photoList.size() - 1).backPath = path;
                break;
        }
    }

    protected void openPhotoResult()
    {
        Intent scanSuccIntent = new Intent(getActivity(), TakedPhotoSuccActivity.class);
        // The result screen gets the whole photo list plus the user id, user type and photo kind,
        // and answers under request 851.
        scanSuccIntent.putExtra(IntentExtras.PHOTO_LIST, photoList);
        Account account = UserSession.getAccount();
        String userId = account.getUserId();
        int userType = account.getUserType();
        scanSuccIntent.putExtra(IntentExtras.USER_ID, userId);
        scanSuccIntent.putExtra(IntentExtras.USER_TYPE, userType);
        scanSuccIntent.putExtra(IntentExtras.CARD_ID, photoCardType);
        startActivityForResult(scanSuccIntent, 851);
    }

    // MainActivity passes the exchange request count; the dot on the more item shows while it is above 0
    public void updateBadge(int count)
    {
        // Calls made before the more action view exists are ignored.
        if (moreMenuView != null)
            moreMenuView.findViewById(R.id.tips).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

}
