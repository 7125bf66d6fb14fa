/*
 * Binds the karaoke recording screen's layout to a RecordViewModel. It maps 23 view slots,
 * attaches nine click listeners, and recomputes button visibility, fonts and texts whenever bits
 * are set in mDirtyFlags. Replacing the view model sets one bit, and so does each change to two
 * LiveData objects: the current mode from the model's KaraModesManager and the model's sing-now
 * text. Those LiveData objects are watched through observable slots 0 and 1, and their changes
 * return through onFieldChange. executeBindings takes and clears the bits under the object lock
 * and updates only the views whose mask matches. Every click goes through onItemClick to the view
 * model's onViewClick together with the clicked view.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.tencent.component.song.remotesource.entity.SongInfoGson;
import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.KaraMode;
import com.tencent.qqmusicbaby.babysing.KaraModesManager;
import com.tencent.qqmusicbaby.babysing.RecordViewModel;
import com.tencent.qqmusicbaby.babysing.modes.cameramode.CameraController;
import com.tencent.qqmusicbaby.clicklistener.PositionClickListener;

public class BabySingBindingImpl extends BabySingBinding implements PositionClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings fills the slots only from binding tags and the
     * id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These views are found by resource id rather than by binding tag and go into slots 15 to 22.
     * Slots 1 to 14 hold tagged views and slot 0 holds the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.camera_priview_container, 15);
        sViewsWithIds.put(R.id.top_bar, 16);
        sViewsWithIds.put(R.id.dynamic_area, 17);
        sViewsWithIds.put(R.id.mode_layout, 18);
        sViewsWithIds.put(R.id.record_finish_icon, 19);
        sViewsWithIds.put(R.id.record_again_icon, 20);
        sViewsWithIds.put(R.id.mode_ui_container, 21);
        sViewsWithIds.put(R.id.counting_down_lottie_view, 22);
    }

    /**
     * Pending-work bits: 0x1 means the mode LiveData changed, 0x2 the text LiveData changed, 0x8
     * the view model was replaced, and 0x10 asks for a full refresh including listeners. The field
     * starts at -1, so the binding counts as pending even before the constructor's invalidateAll
     * narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Each of the nine listeners is a PositionClickListener carrying a fixed number from 1 to 9,
     * which onItemClick switches on. They are attached only during a pass that carries the 0x10
     * bit.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public BabySingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 23 slots (the root plus 22 views) and fills them from the layout's binding
        // tags and sViewsWithIds before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private BabySingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 holds the current-mode LiveData and slot
        // 1 the sing-now text LiveData.
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.FrameLayout) bindings[15]
                , (com.airbnb.lottie.LottieAnimationView) bindings[22]
                , (android.widget.ProgressBar) bindings[17]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.FrameLayout) bindings[21]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.TextView) bindings[11]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (android.widget.RelativeLayout) bindings[4]
                , (com.tencent.qqmusicbaby.babysing.AutoTextView) bindings[2]
                , (android.widget.RelativeLayout) bindings[16]
                );
        // Once these views sit in fields, the binding tags that mapBindings matched are no longer
        // needed, so they are cleared.
        this.backButton.setTag(null);
        this.settingButton.setTag(null);
        this.shareButton.setTag(null);
        this.closeButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.flashButton.setTag(null);
        this.switchCameraButton.setTag(null);
        this.modeLayout.setTag(null);
        this.modeText.setTag(null);
        this.recordLayout.setTag(null);
        this.tipText.setTag(null);
        this.filterButton.setTag(null);
        this.countdownText.setTag(null);
        this.titleLayout.setTag(null);
        this.lyricText.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can return it for that root
        // later.
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback8 = new PositionClickListener(this, 8);
        mCallback7 = new PositionClickListener(this, 7);
        mCallback6 = new PositionClickListener(this, 6);
        mCallback5 = new PositionClickListener(this, 5);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback9 = new PositionClickListener(this, 9);
        mCallback2 = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                    // 0x10 falls inside every mask that executeBindings tests (0x18, 0x19, 0x1a,
                    // 0x1b), so one bit forces every view to refresh and the listeners to be
                    // attached again. Assigning the value instead of OR-ing it loses nothing.
                    mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the camera controller and id 2 the view model. Any other id returns
        // false, telling the caller this layout does not declare it.
        if (1 == variableId) {
            setCameraModeModel((CameraController) variable);
        }
        else if (2 == variableId) {
            setViewModel((RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCameraModeModel(@Nullable CameraController CameraModeModel) {
        // This only stores the controller: no dirty bit is set, no rebind is requested, and
        // executeBindings reads nothing from it.
        this.cameraModeModel = CameraModeModel;
    }

    @Override
    public void setViewModel(@Nullable RecordViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 makes the next pass reread the fonts, song name, mode label, current mode
            // and sing-now text from the new model.
            mDirtyFlags |= 0x8L;
        }
        // Property id 2 matches the view-model variable id used in setVariable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings: 0 is the
        // mode LiveData and 1 the sing-now text LiveData.
        switch (localFieldId) {
            case 0 :
                return onChangeModeLiveData((MutableLiveData<KaraMode>) object, fieldId);
            case 1 :
                return onChangeTextLiveData((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModeLiveData(MutableLiveData<KaraMode> ModeLiveData, int fieldId) {
        // A field id of 0 reports a change to the whole observed object, which is how a LiveData
        // value update arrives. Returning true makes the framework schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextLiveData(MutableLiveData<String> TextLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the bits under the lock means that a change arriving while views are
        // being set marks fresh bits and triggers another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecordViewModel viewModel = this.viewModel;
        int flashButtonVisibility = 0;
        int settingButtonVisibility;
        String textLiveDataB;
        String oldVersionSongInfoName;
        Typeface oldVersionFontFontBold;
        Typeface oldVersionFontFont;

        // 0x1b covers every data-driven bit (mode, text, view model and full refresh). When none
        // of them is set, the final else branch gives every local its default.
        if ((dirtyFlags & 0x1bL) != 0) {
            // Fonts and song info are reread only for a new view model or a full refresh (0x18). A
            // LiveData-only change leaves them null, which does no harm because they are applied
            // only under the same mask.
            long viewModelDirty = dirtyFlags & 0x18L;
            if (viewModelDirty != 0) {
                SongInfoGson oldVersionSongInfo;
                if (viewModel != null) {
                    oldVersionFontFontBold = viewModel.getFontBold();
                    oldVersionFontFont = viewModel.getFont();
                    oldVersionSongInfo = viewModel.getSongInfo();
                } else {
                    oldVersionSongInfo = null;
                    oldVersionFontFontBold = null;
                    oldVersionFontFont = null;
                }
                // A null model or null song info leaves the song name null, so lyricText is set to
                // null.
                if (oldVersionSongInfo != null) {
                    oldVersionSongInfoName = oldVersionSongInfo.name;
                } else {
                    oldVersionSongInfoName = null;
                }
            } else {
                oldVersionSongInfoName = null;
                oldVersionFontFontBold = null;
                oldVersionFontFont = null;
            }

            // Mode-dependent work runs when the mode LiveData changed, the model was replaced, or
            // a full refresh was requested (0x19).
            if ((dirtyFlags & 0x19L) != 0) {
                KaraModesManager modesManager = null;
                if (viewModel != null) {
                    modesManager = viewModel.getModesManager();
                }

                int modeLabelVisibility;
                if (viewModelDirty != 0) {
                    String modeLabel = null;
                    if (modesManager != null) {
                        modeLabel = modesManager.getMvid();
                    }
                    // A null mvid counts as non-empty. For example, getMvid() returning null keeps
                    // the flash button VISIBLE, while returning "" makes it GONE.
                    boolean modeLabelEmpty = false;
                    if (modeLabel != null) {
                        modeLabelEmpty = modeLabel.isEmpty();
                    }
                    if (viewModelDirty != 0) {
                        if (modeLabelEmpty) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    // the MV mode button is hidden when the song has no MV
                    modeLabelVisibility = modeLabelEmpty ? View.GONE : View.VISIBLE;
                } else {
                    // 0 is the value of View.VISIBLE, but on a mode-only change it is never
                    // applied, because flashButton's visibility is set only under mask 0x18.
                    modeLabelVisibility = 0;
                }

                MutableLiveData<KaraMode> modeLiveData = null;
                if (modesManager != null) {
                    modeLiveData = modesManager.getCurrentMode();
                }
                // Points slot 0 at the current LiveData and drops any earlier registration; a null
                // argument only removes the old one. This way a swapped manager or LiveData object
                // is followed on the next pass.
                updateLiveDataRegistration(0, modeLiveData);

                KaraMode modeLiveDataB = null;
                if (modeLiveData != null) {
                    modeLiveDataB = modeLiveData.getValue();
                }

                // A missing LiveData, a null value or a null KaraMode all leave this at 0, which
                // selects the VISIBLE branch for the setting button.
                int modeLiveDataBGetValue = 0;
                if (modeLiveDataB != null) {
                    modeLiveDataBGetValue = modeLiveDataB.getValue();
                }

                boolean modeLiveDataBEqull0 = (modeLiveDataBGetValue) == (0);
                if((dirtyFlags & 0x19L) != 0) {
                    if(modeLiveDataBEqull0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // For example, a current mode whose getValue() is 0 shows the setting button. Any
                // other value, such as 1, makes it INVISIBLE, so it still keeps its layout space.
                settingButtonVisibility = modeLiveDataBEqull0 ? View.VISIBLE : View.INVISIBLE;
                flashButtonVisibility = modeLabelVisibility;
            } else {
                settingButtonVisibility = 0;
            }

            // Text work runs when the sing-now LiveData changed, the model was replaced, or a full
            // refresh was requested (0x1a). Slot 1 is registered again each time, for the same
            // reason as slot 0.
            if ((dirtyFlags & 0x1aL) != 0) {
                MutableLiveData<String> textLiveData = null;
                if(viewModel != null) {
                    textLiveData = viewModel.getSingNowText();
                }
                updateLiveDataRegistration(1, textLiveData);

                if (textLiveData != null) {
                    textLiveDataB = textLiveData.getValue();
                } else {
                    textLiveDataB = null;
                }
            } else {
                textLiveDataB = null;
            }
        } else {
            oldVersionFontFont = null;
            settingButtonVisibility = 0;
            oldVersionFontFontBold = null;
            oldVersionSongInfoName = null;
            textLiveDataB = null;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listener numbering: 1 back, 2 title, 3 share, 4 flash, 5 close, 6 filter, 7 record,
            // 8 mode, 9 switch camera. The callbacks read viewModel when clicked, so replacing the
            // model does not require attaching them again.
            this.backButton.setOnClickListener(mCallback1);
            this.shareButton.setOnClickListener(mCallback3);
            this.closeButton.setOnClickListener(mCallback5);
            this.flashButton.setOnClickListener(mCallback4);
            this.switchCameraButton.setOnClickListener(mCallback9);
            this.modeLayout.setOnClickListener(mCallback8);
            this.recordLayout.setOnClickListener(mCallback7);
            this.filterButton.setOnClickListener(mCallback6);
            this.titleLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.settingButton.setVisibility(settingButtonVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.flashButton.setVisibility(flashButtonVisibility);
            // The regular font goes to the mode and tip texts and the bold font to the countdown
            // and lyric texts. With no model, null fonts and a null song name are passed.
            BindingAdapters.setFont(this.modeText, oldVersionFontFont);
            BindingAdapters.setFont(this.tipText, oldVersionFontFont);
            BindingAdapters.setFont(this.countdownText, oldVersionFontFontBold);
            BindingAdapters.setFont(this.lyricText, oldVersionFontFontBold);
            this.lyricText.setText(oldVersionSongInfoName);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The countdown text shows the sing-now LiveData value, and
            // TextViewBindingAdapter.setText skips the update when the content is unchanged.
            TextViewBindingAdapter.setText(this.countdownText, textLiveDataB);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int ClickTarget, android.view.View ClickView) {
        // Every case does the same work: it reads viewModel at click time and, if a model is
        // present, passes the clicked view to onViewClick, which must tell the buttons apart by
        // the view. Clicks that arrive before a model is set are dropped.
        switch (ClickTarget) {
            case 1:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 2:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 3:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 4:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 5:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 6:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 7:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 8:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
            case 9:
                {
                    RecordViewModel mViewModel = viewModel;
                    boolean viewModelNotNull = (mViewModel) != (null);
                    if (viewModelNotNull) {
                        mViewModel.onViewClick(ClickView);
                    }
                    break;
                }
        }
    }
}
