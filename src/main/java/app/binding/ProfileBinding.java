/*
 * Binds a LockScreenViewModel to three views of the 51-view layout that ContentBinding declares.
 * The selected user's name goes into counterText as text, the selected user's thumbnail into
 * infoImage and the account thumbnail into closeImage. setViewModel, invalidateAll and the three
 * LiveData change callbacks record what changed as bits in dirtyFlags. executeBindings later
 * snapshots and clears those bits and refreshes only the views whose bits are set. It also
 * registers each LiveData under local field ids 0 to 2, and those ids route later changes back
 * through onFieldChange.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.assessment.ImageLoaderKt;
import app.viewmodel3.LockScreenViewModel;

public class ProfileBinding
extends ContentBinding {

    /**
     * Only slots 4 to 50 are looked up by id. Slots 0 to 3 are the root and the three views
     * executeBindings writes, and they are the four views whose tags the constructor clears.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    static {
        viewIdIndex.put(2131297333, 4);
        viewIdIndex.put(2131297326, 5);
        viewIdIndex.put(2131297309, 6);
        viewIdIndex.put(2131297312, 7);
        viewIdIndex.put(2131297323, 8);
        viewIdIndex.put(2131297325, 9);
        viewIdIndex.put(2131297340, 10);
        viewIdIndex.put(2131297318, 11);
        viewIdIndex.put(2131297332, 12);
        viewIdIndex.put(2131297310, 13);
        viewIdIndex.put(2131297336, 14);
        viewIdIndex.put(2131297314, 15);
        viewIdIndex.put(2131297315, 16);
        viewIdIndex.put(2131297316, 17);
        viewIdIndex.put(2131297317, 18);
        viewIdIndex.put(2131297313, 19);
        viewIdIndex.put(2131297319, 20);
        viewIdIndex.put(2131297296, 21);
        viewIdIndex.put(2131297297, 22);
        viewIdIndex.put(2131297298, 23);
        viewIdIndex.put(2131297320, 24);
        viewIdIndex.put(2131297299, 25);
        viewIdIndex.put(2131297300, 26);
        viewIdIndex.put(2131297301, 27);
        viewIdIndex.put(2131297321, 28);
        viewIdIndex.put(2131297302, 29);
        viewIdIndex.put(2131297303, 30);
        viewIdIndex.put(2131297304, 31);
        viewIdIndex.put(2131297322, 32);
        viewIdIndex.put(2131297306, 33);
        viewIdIndex.put(2131297295, 34);
        viewIdIndex.put(2131297307, 35);
        viewIdIndex.put(2131297305, 36);
        viewIdIndex.put(2131297293, 37);
        viewIdIndex.put(2131297291, 38);
        viewIdIndex.put(2131297292, 39);
        viewIdIndex.put(2131297337, 40);
        viewIdIndex.put(2131297338, 41);
        viewIdIndex.put(2131297327, 42);
        viewIdIndex.put(2131297329, 43);
        viewIdIndex.put(2131297328, 44);
        viewIdIndex.put(2131297335, 45);
        viewIdIndex.put(2131297331, 46);
        viewIdIndex.put(2131297330, 47);
        viewIdIndex.put(2131297294, 48);
        viewIdIndex.put(2131297308, 49);
        viewIdIndex.put(2131296921, 50);
    }
    public ProfileBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 51, null, viewIdIndex));
    }
    // Bits 0x1, 0x2 and 0x4 track the three LiveData fields, 0x8 the view model, 0x10 a full rebind.
    private long dirtyFlags = -1L;

    private ProfileBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // localFieldCount 3 reserves the three registration ids used in executeBindings; slots 0
        // to 3 land in actionLayout, closeImage, infoImage and counterText.
        super(bindingComponent, view, 3, (ComposeView)bindings[50], (TextView)bindings[38], (TextView)bindings[39], (ConstraintLayout)bindings[37], (ImageView)bindings[48], (TextView)bindings[34], (TextView)bindings[21], (TextView)bindings[22], (TextView)bindings[23], (TextView)bindings[25], (TextView)bindings[26], (TextView)bindings[27], (TextView)bindings[29], (TextView)bindings[30], (TextView)bindings[31], (TextView)bindings[36], (TextView)bindings[33], (TextView)bindings[35], (ImageView)bindings[49], (ConstraintLayout)bindings[6], (TextView)bindings[13], (ConstraintLayout)bindings[0], (ImageView)bindings[7], (LinearLayout)bindings[19], (FrameLayout)bindings[15], (FrameLayout)bindings[16], (FrameLayout)bindings[17], (FrameLayout)bindings[18], (LinearLayout)bindings[11], (LinearLayout)bindings[20], (LinearLayout)bindings[24], (LinearLayout)bindings[28], (LinearLayout)bindings[32], (ConstraintLayout)bindings[8], (ImageView)bindings[1], (TextView)bindings[9], (ScrollView)bindings[5], (ConstraintLayout)bindings[42], (ImageView)bindings[44], (EditText)bindings[43], (RecyclerView)bindings[47], (ConstraintLayout)bindings[46], (ConstraintLayout)bindings[12], (ImageView)bindings[4], (ImageView)bindings[2], (RecyclerView)bindings[45], (ImageView)bindings[14], (Button)bindings[40], (ConstraintLayout)bindings[41], (TextView)bindings[3], (LinearLayout)bindings[10]);

        this.actionLayout.setTag(null);
        this.closeImage.setTag(null);
        this.infoImage.setTag(null);
        this.counterText.setTag(null);

        this.setRootTag(view);
        // Replaces the initial -1 with the full-rebind bit, so the first pass reads all three
        // sources even if no view model has been set yet.
        this.invalidateAll();
    }
    @Override
    public void setViewModel(final LockScreenViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // OR keeps bits already pending; 0x8 is part of every mask in executeBindings, so the
            // next pass re-registers and re-reads all three LiveData sources from the new model.
            this.dirtyFlags |= 0x8;
        }
        // Id 2 is the same id setVariable accepts for the view model, so property observers of the
        // binding hear about the change.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: 16 is 0x10, which every mask in executeBindings includes,
            // so partial bits set earlier add nothing.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable 2 is viewModel, the id setViewModel notifies.
        if (variableId == 2) {
            // A value that is not a LockScreenViewModel throws ClassCastException here.
            setViewModel((LockScreenViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateLiveDataRegistration calls: 0 is the selected user name, 1
        // the selected user thumbnail and 2 the account thumbnail, whatever the helper names say.
        switch (localFieldId) {
            case 0: {
                return this.onChangeViewModelTitle((LiveData)object, fieldId);
            }
            case 1: {
                return this.onChangeViewModelSubtitle((LiveData)object, fieldId);
            }
            case 2: {
                return this.onChangeViewModelNote((LiveData)object, fieldId);
            }
            default:
                return false;
        }
    }

    private boolean onChangeViewModelSubtitle(final LiveData liveData, final int fieldId) {
        // Only field id 0 counts as a change; any other id sets no bit and returns false. A true
        // result is what makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 falls only in mask 0x1A, so this change reloads just infoImage.
                this.dirtyFlags |= 0x2;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelTitle(final LiveData liveData, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 falls only in mask 0x19, so only counterText's text is reset.
                this.dirtyFlags |= 0x1;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelNote(final LiveData liveData, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x4 falls only in mask 0x1C, so this change refreshes closeImage alone.
                this.dirtyFlags |= 0x4;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Snapshot and clear under the lock, then bind outside it; a change that arrives
            // during the pass sets fresh bits that remain for the next pass instead of being lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final LockScreenViewModel viewModel = this.viewModel;
        String titleValue = null;
        String subtitleValue = null;
        String statusValue = null;
        // 0x1F covers all five bits, and each inner mask is one LiveData bit plus 0x8 and 0x10.
        // Example: after a selected-thumbnail change, flags is 0x2; 0x2 & 0x19 is 0 and 0x2 & 0x1A
        // is 0x2, so only the second block runs.
        if ((0x1FL & flags) != 0x0L) {
            if ((flags & 0x19L) != 0x0L) {
                LiveData value = null;
                // With no view model the LiveData stays null; registering null drops the earlier
                // registration, and the title stays null.
                if (viewModel != null) {
                    value = viewModel.getSelectedUserNameLiveData();
                }
                // Registering on each affected pass lets a new view model's LiveData take over id
                // 0 from the old one.
                this.updateLiveDataRegistration(0, value);
                if (value != null) {
                    titleValue = (String)value.getValue();
                }
            }
            if ((flags & 0x1AL) != 0x0L) {
                LiveData value = null;
                if (viewModel != null) {
                    value = viewModel.getSelectedUserThumbnailLiveData();
                }
                this.updateLiveDataRegistration(1, value);
                if (value != null) {
                    subtitleValue = (String)value.getValue();
                }
            }
            if ((flags & 0x1CL) != 0x0L) {
                LiveData value = null;
                if (viewModel != null) {
                    value = viewModel.getAccountThumbnailLiveData();
                }
                this.updateLiveDataRegistration(2, value);
                if (value != null) {
                    statusValue = (String)value.getValue();
                }
            }
        }
        // View writes use the same masks as the reads, so a view is touched only when its value
        // was just computed; otherwise the null local would overwrite it.
        if ((flags & 0x1CL) != 0x0L) {
            ImageLoaderKt.loadThumbnail(this.closeImage, statusValue);
        }
        if ((flags & 0x1AL) != 0x0L) {
            ImageLoaderKt.loadThumbnail(this.infoImage, subtitleValue);
        }
        if ((flags & 0x19L) != 0x0L) {
            // The name may be null here when there is no view model or the LiveData holds no
            // value.
            TextViewBindingAdapter.setText(this.counterText, titleValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
}
