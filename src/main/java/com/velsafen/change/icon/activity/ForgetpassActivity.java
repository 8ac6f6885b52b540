/*
 * Lets the user set a new four-digit album password by typing it twice, then wipes the album
 * contents. A text watcher on the password field drives the flow: every edit updates four
 * indicator images, and at four characters the first entry is kept in firstPassword and the second
 * is compared with it. On a match the password is saved through ThisUtils, each stored folder
 * record and the image files under the app's image path are deleted, and the screen closes. Static
 * helpers forward to private members for the anonymous listeners, and views are looked up once and
 * kept in viewCache.
 */
package com.velsafen.change.icon.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.BaseActivity;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.FolderModel;
import com.velsafen.change.icon.util.ThisUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;

public final class ForgetpassActivity extends BaseActivity {
    /**
     * Maps a view id (boxed Integer) to its View; created lazily by findViewCached.
     */
    private HashMap viewCache;

    private boolean passwordReset;

    
    /**
     * Empty means no first entry has been made yet. It is not cleared after a mismatch, so every
     * later four-digit entry is compared with this same first one.
     */
    private String firstPassword = "";

    /**
     * These static helpers expose private members and mContext to the anonymous listeners declared
     * in init.
     */
    public static final void clearAlbum(ForgetpassActivity activity) {
        activity.clearAlbumFiles();
    }

    public static final Context getHostContext(ForgetpassActivity activity) {
        return activity.mContext;
    }

    public static final String getFirstPassword(ForgetpassActivity activity) {
        return activity.firstPassword;
    }

    public static final void setPasswordReset(ForgetpassActivity activity, boolean set) {
        activity.passwordReset = set;
    }

    public static final void setFirstPassword(ForgetpassActivity activity, String set) {
        activity.firstPassword = set;
    }

    public static final void onPasswordLength(ForgetpassActivity activity, int length) {
        activity.setStrengthIndicator(length);
    }
    

    /**
     * Deletes every FolderModel row found by LitePal and, for each, the files in imgPath/<folder
     * name>; subfolder contents are handled only as far as FileUtils.deleteFile does.
     */
    private final void clearAlbumFiles() {
        List<FolderModel> findAll = LitePal.findAll(FolderModel.class, new long[0]);
        Iterator iterator = findAll.iterator();
        while (iterator.hasNext()) {
            FolderModel folder = (FolderModel) iterator.next();
            // The row is deleted first, but the folder name is still read from the in-memory
            // object to build the path.
            folder.delete();
            App context = App.getInstance();
            String path = context.getImgPath() + "/" + folder.getName();
            String[] list = new File(path).list();
            // File.list returns null when the path is missing or not a directory, so such folders
            // are skipped.
            if (list != null) {
                for (String it : list) {
                    FileUtils.deleteFile(path + "/" + it);
                }
            }
        }

        // After the loop, the files directly inside the 默认 folder under the same image path are
        // deleted too; the folder itself is not passed to deleteFile.
        App context2 = App.getInstance();

        String path2 = context2.getImgPath() + "/默认";
        String[] list2 = new File(path2).list();
        if (list2 != null) {
            int length2 = list2.length;
            for (int i = 0; i < length2; i++) {
                FileUtils.deleteFile(path2 + "/" + list2[i]);
            }
        }
    }



    /**
     * Lights the first `length` of four indicator images. Example: length 2 sets ivInput1 and
     * ivInput2 to inputsel, ivInput3 to inputnor, then falls through to set ivInput4 to inputnor.
     */
    private final void setStrengthIndicator(int length) {
        if (length == 0) {
            ImageView imageView = (ImageView) findViewCached(ResIds.ivInput1);
            imageView.setImageResource(R.mipmap.inputnor);
            ImageView imageView2 = (ImageView) findViewCached(ResIds.ivInput2);
            imageView2.setImageResource(R.mipmap.inputnor);
            ImageView imageView3 = (ImageView) findViewCached(ResIds.ivInput3);
            imageView3.setImageResource(R.mipmap.inputnor);
        } else if (length == 1) {
            ImageView imageView4 = (ImageView) findViewCached(ResIds.ivInput1);
            imageView4.setImageResource(R.mipmap.inputsel);
            ImageView imageView5 = (ImageView) findViewCached(ResIds.ivInput2);
            imageView5.setImageResource(R.mipmap.inputnor);
            ImageView imageView6 = (ImageView) findViewCached(ResIds.ivInput3);
            imageView6.setImageResource(R.mipmap.inputnor);
        } else if (length == 2) {
            ImageView imageView7 = (ImageView) findViewCached(ResIds.ivInput1);
            imageView7.setImageResource(R.mipmap.inputsel);
            ImageView imageView8 = (ImageView) findViewCached(ResIds.ivInput2);
            imageView8.setImageResource(R.mipmap.inputsel);
            ImageView imageView9 = (ImageView) findViewCached(ResIds.ivInput3);
            imageView9.setImageResource(R.mipmap.inputnor);
        } else if (length == 3) {
            ImageView imageView10 = (ImageView) findViewCached(ResIds.ivInput1);
            imageView10.setImageResource(R.mipmap.inputsel);
            ImageView imageView11 = (ImageView) findViewCached(ResIds.ivInput2);
            imageView11.setImageResource(R.mipmap.inputsel);
            ImageView imageView12 = (ImageView) findViewCached(ResIds.ivInput3);
            imageView12.setImageResource(R.mipmap.inputsel);
        } else if (length == 4) {
            ImageView imageView13 = (ImageView) findViewCached(ResIds.ivInput1);
            imageView13.setImageResource(R.mipmap.inputsel);
            ImageView imageView14 = (ImageView) findViewCached(ResIds.ivInput2);
            imageView14.setImageResource(R.mipmap.inputsel);
            ImageView imageView15 = (ImageView) findViewCached(ResIds.ivInput3);
            imageView15.setImageResource(R.mipmap.inputsel);
            ImageView lastInput = (ImageView) findViewCached(ResIds.ivInput4);
            lastInput.setImageResource(R.mipmap.inputsel);
            return;
        } else {
            return;
        }
        // Reached only from the 0 to 3 branches, which never light the fourth indicator.
        ImageView imageView16 = (ImageView) findViewCached(ResIds.ivInput4);
        imageView16.setImageResource(R.mipmap.inputnor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpass;
    }

    /**
     * Looks each id up with findViewById once and reuses the cached View afterwards; a null lookup
     * is stored as null, so it is retried on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View findViewById = (View) viewCache.get(id);
        if (findViewById == null) {
            findViewById = findViewById(id);
            viewCache.put(id, findViewById);
        }
        return findViewById;
    }


    /**
     * Wires the show/hide toggle and the password watcher, switches the tip when a password
     * already exists, and shows the banner ad.
     */
    @Override
    protected void init() {

        ((QMUIAlphaImageButton) findViewCached(ResIds.qibPasswordOp)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                ((QMUIAlphaImageButton) findViewCached(ResIds.qibPasswordOp)).setSelected(!((QMUIAlphaImageButton) findViewCached(ResIds.qibPasswordOp)).isSelected());
                if (((QMUIAlphaImageButton) findViewCached(ResIds.qibPasswordOp)).isSelected()) {
                    ((QMUIAlphaImageButton) findViewCached(ResIds.qibPasswordOp)).setImageResource(R.mipmap.login_password_show);
                    EditText editText = (EditText) findViewCached(ResIds.etPassword);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ((QMUIAlphaImageButton) findViewCached(ResIds.qibPasswordOp)).setImageResource(R.mipmap.login_password_hide);
                    EditText editText2 = (EditText) findViewCached(ResIds.etPassword);
                    editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end so typing continues after the existing
                // characters once the transformation changes.
                EditText editText3 = (EditText) findViewCached(ResIds.etPassword);
                EditText editText4 = (EditText) findViewCached(ResIds.etPassword);
                editText3.setSelection(editText4.length());
            }
        });

        EditText editText = (EditText) findViewCached(ResIds.etPassword);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Called for every edit, including the clear below, so clearing the field resets
                // all four indicators.
                if (editable != null) {
                    int length = editable.length();
                    
                    onPasswordLength(ForgetpassActivity.this, length);
                }
                // Only a full four-character entry is processed; shorter input just updates the
                // indicators.
                if (editable != null && editable.length() == 4) {
                    QMUIKeyboardHelper.hideKeyboard((EditText) findViewCached(ResIds.etPassword));
                    // First round: remember the entry and ask for it again.
                    if (getFirstPassword(ForgetpassActivity.this).length() == 0) {
                        setFirstPassword(ForgetpassActivity.this, editable.toString());
                        TextView textView = (TextView) findViewCached(ResIds.tvTip);
                        textView.setText("请再次输入您设置的密码");
                    } else {
                        // Second round: exact string match with the first entry.
                        if (getFirstPassword(ForgetpassActivity.this).equals(editable.toString())) {
                            Toast toast = Toast.makeText(ForgetpassActivity.this, "重新设置成功~", Toast.LENGTH_SHORT);
                            toast.show();
                            setPasswordReset(ForgetpassActivity.this, true);
                            TextView textView2 = (TextView) findViewCached(ResIds.tvTip);
                            textView2.setText("请输入密码，开启隐私相册");
                            EditText editText = (EditText) findViewCached(ResIds.etPassword);

                            // Clearing the field triggers afterTextChanged again with length 0,
                            // which only resets the indicators.
                            editText.setText("");
                            // Saves the password, deletes the album folders and files, then closes
                            // the screen.
                            ThisUtils.saveAlbumPsd(getHostContext(ForgetpassActivity.this), editable.toString());
                            clearAlbum(ForgetpassActivity.this);
                            ForgetpassActivity.this.finish();
                            return;
                        } else {
                            // On mismatch only a toast is shown; firstPassword stays, so the user
                            // retypes the confirmation.
                            Toast toast2 = Toast.makeText(ForgetpassActivity.this, "密码不一致，请重新输入~", Toast.LENGTH_SHORT);
                            toast2.show();
                        }
                    }
                    // Reached after a first entry or a mismatch; clearing the field lets the next
                    // four digits be typed.
                    EditText editText2 = (EditText) findViewCached(ResIds.etPassword);

                    editText2.setText("");
                }
            }
        });
        // A non-empty saved password only changes the tip text; the two-entry flow is the same
        // either way.
        CharSequence psd = ThisUtils.getAlbumPsd(mContext);
        if (psd.length() > 0) {
            TextView textView = (TextView) findViewCached(ResIds.tvTip);
            textView.setText("请输入密码，重置密码");
        }

        // The banner is shown inside the flContainer frame.
        showBanner((FrameLayout) findViewCached(ResIds.flContainer));
    }

}
