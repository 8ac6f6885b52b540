/*
 * Shows a four-digit PIN screen that either sets a new album password or unlocks the album with
 * the saved one. initData wires two things: an eye button that toggles masking, and a text
 * watcher. The watcher drives the four digit indicators and acts when the fourth digit arrives.
 * Two fields carry the mode and the first entry across watcher calls. With no saved password, the
 * first four digits are kept and the next four must match; the password is then saved, storage
 * permission is requested, and AlbumTypeActivity opens. With a saved password, a matching entry
 * opens that activity directly.
 */
package com.velsafen.change.icon.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.activity.AlbumTypeActivity;
import com.velsafen.change.icon.base.BaseFragment;
import com.velsafen.change.icon.util.MyPermissionsUtils;
import com.velsafen.change.icon.util.ThisUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.util.HashMap;

public final class AlbumPasswordFragment extends BaseFragment {
    /**
     * Maps view ids to found views; created lazily by getViewCached and emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    /**
     * Relies on the view already existing: getViewCached returns null before that, and the first
     * setOnClickListener would then throw.
     */
    @Override
    protected void initData() {
        ((QMUIAlphaImageButton) this.getViewCached(ResIds.qib_password_op)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                    ImageButton button = (ImageButton) getViewCached(ResIds.qib_password_op);
                    Intrinsics.checkNotNullExpressionValue(button, "qib_password_op");
                    button = (ImageButton) getViewCached(ResIds.qib_password_op);
                    Intrinsics.checkNotNullExpressionValue(button, "qib_password_op");
                    // Flips the selected state on each tap; the new state picks both the icon and
                    // whether the password shows as plain text.
                    button.setSelected(!button.isSelected());
                    button = (ImageButton) getViewCached(ResIds.qib_password_op);
                    Intrinsics.checkNotNullExpressionValue(button, "qib_password_op");
                    TransformationMethod transform;
                    EditText passwordText;
                    // Selected means visible: HideReturnsTransformationMethod displays the
                    // characters, while PasswordTransformationMethod masks them.
                    if (button.isSelected()) {
                        ((ImageButton) getViewCached(ResIds.qib_password_op)).setImageResource(R.mipmap.login_password_show);
                        passwordText = (EditText) getViewCached(ResIds.et_password);
                        Intrinsics.checkNotNullExpressionValue(passwordText, "et_password");
                        transform = HideReturnsTransformationMethod.getInstance();
                    } else {
                        ((ImageButton) getViewCached(ResIds.qib_password_op)).setImageResource(R.mipmap.login_password_hide);
                        passwordText = (EditText) getViewCached(ResIds.et_password);
                        Intrinsics.checkNotNullExpressionValue(passwordText, "et_password");
                        transform = PasswordTransformationMethod.getInstance();
                    }

                    // Applies the chosen method; the next line then puts the cursor back at the
                    // end of the text so typing continues after the last digit.
                    passwordText.setTransformationMethod(transform);
                    ((EditText) getViewCached(ResIds.et_password)).setSelection(((EditText) getViewCached(ResIds.et_password)).length());

            }
        });

        ((EditText) this.getViewCached(ResIds.et_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable it) {
                // Updates the indicators on every change, including the empty text produced when
                // the field is cleared below, so each clear also resets all four indicators.
                if (it != null) {
                    int length = it.length();
                    onPasswordLengthChanged(length);
                }

                // Acts only at exactly four characters; any other length only updates the
                // indicators, and onPasswordLengthChanged ignores lengths above four.
                if (it != null && it.length() == 4) {
                    QMUIKeyboardHelper.hideKeyboard((EditText) getViewCached(ResIds.et_password));
                    // Set-up mode: the first complete entry is stored and the second must equal
                    // it.
                    if (settingNewPassword) {
                        // An empty pendingPassword means no first entry yet, so typing 1234 stores
                        // "1234" and changes the tip to ask for it again. After a first entry or a
                        // mismatch, the field is cleared after this block, which re-enters
                        // afterTextChanged with length 0 and resets the indicators.
                        if (pendingPassword.length() == 0) {
                            pendingPassword = it.toString();
                            TextView tipView = (TextView) getViewCached(ResIds.tv_tip);
                            Intrinsics.checkNotNullExpressionValue(tipView, "tv_tip");
                            tipView.setText("请再次输入您设置的密码");
                        } else {
                            // Confirmation matches: leave set-up mode, restore the unlock prompt,
                            // clear the field, store the password through ThisUtils, then ask for
                            // MANAGE_EXTERNAL_STORAGE before opening AlbumTypeActivity.
                            if (Intrinsics.areEqual(pendingPassword, it.toString())) {
                                FragmentActivity activity = requireActivity();
                                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                                Toast toast = Toast.makeText(activity, "设置成功~", Toast.LENGTH_SHORT);
                                toast.show();
                                Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
                                // From here on, later four-digit entries are checked against the
                                // stored password instead of starting another set-up.
                                settingNewPassword = false;
                                TextView tipView = (TextView) getViewCached(ResIds.tv_tip);
                                Intrinsics.checkNotNullExpressionValue(tipView, "tv_tip");
                                tipView.setText("请输入密码，开启隐私相册");
                                ((EditText) getViewCached(ResIds.et_password)).setText("");
                                ThisUtils.saveAlbumPsd(context, it.toString());
                                // AlbumTypeActivity is started only from the permission callback,
                                // so it opens once the helper reports the permission as held.
                                MyPermissionsUtils.requestPermissionsTurn(AlbumPasswordFragment.this.activity, (new MyPermissionsUtils.HavePermissionListener() {
                                    @Override
                                    public final void havePermission() {
                                        kotlin.Pair[] extras = new kotlin.Pair[0];
                                        FragmentActivity activity = AlbumPasswordFragment.this.requireActivity();
                                        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                                        AnkoInternals.internalStartActivity(activity, AlbumTypeActivity.class, extras);
                                    }
                                }), new String[] { "android.permission.MANAGE_EXTERNAL_STORAGE" });

                                // Returns early so the shared clear after this block is skipped;
                                // the field was already cleared above.
                                return;
                            }

                            // Mismatch: pendingPassword is kept, so the next four digits are
                            // compared with the same first entry rather than starting set-up over.
                            FragmentActivity activity = requireActivity();
                            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                            Toast toast = Toast.makeText(activity, "密码不一致，请重新输入~", Toast.LENGTH_SHORT);
                            toast.show();
                            Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
                        }

                        ((EditText) getViewCached(ResIds.et_password)).setText("");
                    } else {
                        // Unlock mode: the entry is compared with the stored password as plain
                        // strings.
                        String entered = it.toString();
                        String savedPassword = ThisUtils.getAlbumPsd(context);
                        // equals is called on the entry, so a null saved value simply counts as a
                        // mismatch.
                        if (entered.equals(savedPassword)) {
                            ((EditText) getViewCached(ResIds.et_password)).setText("");

                            // An empty extras array starts AlbumTypeActivity with no intent
                            // extras.
                            kotlin.Pair[] extras = new kotlin.Pair[0];
                            FragmentActivity activity = requireActivity();
                            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                            AnkoInternals.internalStartActivity(activity, AlbumTypeActivity.class, extras);
                        } else {
                            // Wrong entry: after the toast, the field keeps its four characters
                            // for 800 ms before it is cleared, so all four indicators stay filled
                            // until then.
                            FragmentActivity activity = requireActivity();
                            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                            Toast toast = Toast.makeText(activity, "密码错误", Toast.LENGTH_SHORT);
                            toast.show();
                            Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
                            ((EditText) getViewCached(ResIds.et_password)).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((EditText) getViewCached(ResIds.et_password)).setText("");
                                }
                            }, 800L);
                        }
                    }
                }

            }
        });

        // Chooses the starting mode. A non-empty saved password switches to unlock mode and shows
        // the unlock prompt; with an empty one, settingNewPassword keeps its default true. A null
        // result makes the check on the next line throw.
        CharSequence savedPassword = ThisUtils.getAlbumPsd(this.context);
        Intrinsics.checkNotNullExpressionValue(savedPassword, "psd");
        if (savedPassword.length() > 0) {
            this.settingNewPassword = false;
            TextView tipView = (TextView) this.getViewCached(ResIds.tv_tip);
            Intrinsics.checkNotNullExpressionValue(tipView, "tv_tip");
            tipView.setText("请输入密码，开启隐私相册");

        }


    }


    /**
     * True while a new password is being set; starts true and is cleared by initData or after a
     * confirmed set-up.
     */
    private boolean settingNewPassword = true;

    /**
     * First entry during set-up; empty until four digits are typed, then compared with the second
     * entry. It must stay non-null because the watcher calls length() on it.
     */
    private String pendingPassword = "";

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Looks up each view once per id and serves later calls from the map; returns null while the
     * fragment has no view. A lookup that finds nothing stores null, which reads as a miss, so
     * findViewById runs again on the next call.
     */
    public View getViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if (this.viewCache.get(id) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = (View) this.viewCache.get(id);
        }

        return view;
    }

    // Marks one indicator per typed digit
    private final void onPasswordLengthChanged(int length) {
        // Each case sets the first three indicators for the typed count, and cases 0 to 3 break to
        // reset the fourth below. For example, length 2 selects indicators 1 and 2 and resets 3
        // and 4. Length 4 selects all four and returns; any other length leaves the indicators
        // untouched.
        switch (length) {
            case 0:
                ((ImageView) this.getViewCached(ResIds.iv_input1)).setImageResource(R.mipmap.inputnor);
                ((ImageView) this.getViewCached(ResIds.iv_input2)).setImageResource(R.mipmap.inputnor);
                ((ImageView) this.getViewCached(ResIds.iv_input3)).setImageResource(R.mipmap.inputnor);
                break;
            case 1:
                ((ImageView) this.getViewCached(ResIds.iv_input1)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input2)).setImageResource(R.mipmap.inputnor);
                ((ImageView) this.getViewCached(ResIds.iv_input3)).setImageResource(R.mipmap.inputnor);
                break;
            case 2:
                ((ImageView) this.getViewCached(ResIds.iv_input1)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input2)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input3)).setImageResource(R.mipmap.inputnor);
                break;
            case 3:
                ((ImageView) this.getViewCached(ResIds.iv_input1)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input2)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input3)).setImageResource(R.mipmap.inputsel);
                break;
            case 4:
                ((ImageView) this.getViewCached(ResIds.iv_input1)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input2)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input3)).setImageResource(R.mipmap.inputsel);
                ((ImageView) this.getViewCached(ResIds.iv_input4)).setImageResource(R.mipmap.inputsel);
                return;
            default:
                return;
        }

        ((ImageView) this.getViewCached(ResIds.iv_input4)).setImageResource(R.mipmap.inputnor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated view is looked up afresh instead of reusing destroyed
        // ones.
        this.clearViewCache();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard for the password field whenever the visibility hint changes, whether
        // the fragment is becoming visible or hidden.
        QMUIKeyboardHelper.hideKeyboard((EditText) this.getViewCached(ResIds.et_password));

    }

    /**
     * Static accessors let code outside an instance read and change the mode and first entry and
     * trigger the indicator update; they do no checking of their own.
     */
    public static final boolean isSettingNewPassword(AlbumPasswordFragment fragment) {
        return fragment.settingNewPassword;
    }

    public static final String getPendingPassword(AlbumPasswordFragment fragment) {
        return fragment.pendingPassword;
    }

    public static final void setSettingNewPassword(AlbumPasswordFragment fragment, boolean value) {
        fragment.settingNewPassword = value;
    }

    public static final void setPendingPassword(AlbumPasswordFragment fragment, String value) {
        fragment.pendingPassword = value;
    }

    public static final void notifyPasswordLengthChanged(AlbumPasswordFragment fragment, int length) {
        fragment.onPasswordLengthChanged(length);
    }


}
