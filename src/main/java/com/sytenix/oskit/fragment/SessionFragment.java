/*
 * Runs a customer-service chat screen. When the view is created it registers for incoming messages
 * and session events, asks the service client to ready the visitor session, and builds one button
 * per Function entry. Typed text, files picked through the system content picker, and the close
 * and hand-over commands all go out through OnlineServiceClient. Every output line, whether from
 * either side or from an event, is added as a TextView by show, which posts to the main thread and
 * does nothing once the view is gone. Incoming lines carry the message's unique id as a tag so
 * that a withdrawal can find and remove them.
 */
package com.sytenix.oskit.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.sytenix.oskit.model.Function;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineMediaMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.spanhtml.bean.HtmlBr;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlLi;
import com.sytenix.spanhtml.bean.HtmlOl;
import com.sytenix.spanhtml.bean.HtmlTextList;
import com.sytenix.spanhtml.bean.HtmlUl;
import com.sytenix.spanhtml.bean.HtmlVideo;
import com.sytenix.spanhtml.listener.HtmlListener;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.velsafen.change.icon.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * 会话页：显示时就绪会话，按到达顺序列出消息和事件，输入框发送文字，功能按钮发送图片、视频、文件，结束会话，转人工
 */
public class SessionFragment extends Fragment implements OnlineMessageListener, OnlineEventListener {
    /**
     * LABELS is indexed by typeId minus Function.SEND_IMAGE, so the function type ids are taken as
     * consecutive from SEND_IMAGE in this order. Its first three entries also serve as media
     * labels: index 0 is image, 1 is video and 2 is file.
     */
    private static final String[] LABELS = {"图片", "视频", "文件", "结束会话", "转人工"};
    private static final String[] MIME_TYPES = {"image/*", "video/*", "*/*"};

    /**
     * show and withdraw post every view change through this handler, so the change runs on the
     * main thread whatever thread the service callback came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered when the fragment is constructed, because the result API needs it before the
     * fragment starts. The chosen Uri, or null on cancel, goes to onPicked.
     */
    private final ActivityResultLauncher<String> picker = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);
    private LinearLayout messages;
    private LinearLayout functions;
    /**
     * Holds the picker function that was launched. onPicked reads it to pick the label and the
     * send call, and it survives recreation through the instance state because the picker result
     * can arrive in a new instance.
     */
    private int picking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oskit_fragment_session, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            picking = savedInstanceState.getInt("picking");
        }
        messages = view.findViewById(R.id.oskit_messages);
        functions = view.findViewById(R.id.oskit_functions);
        EditText input = view.findViewById(R.id.oskit_input);
        view.findViewById(R.id.oskit_send).setOnClickListener(v -> {
            // Blank or whitespace-only input sends nothing. Otherwise the box is cleared and the
            // line is shown before the send result is known.
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                send(TextMessage.obtain(text), "我：" + text);
            }
        });
        // This must come after functions is looked up, because funcList adds its buttons to that
        // layout.
        funcList(new ArrayList<>(Arrays.asList(new Function(1, Function.SEND_IMAGE), new Function(1, Function.SEND_VIDEO),
                new Function(1, Function.SEND_FILE), new Function(1, Function.TO_ONLINE), new Function(1, Function.CHAT_OVER))));
        // The listeners are added here and removed in onDestroyView, so messages and events reach
        // this fragment only while it has a view.
        OnlineMessageManager.addOnlineMessageListener(this);
        OnlineMessageManager.addOnlineEventListener(this);
        // Only a failure is reported on screen; a ready session adds no line by itself.
        OnlineServiceClient.visitorReady(new TResultCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo data) {
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                show("会话开启失败：" + errorDesc, null);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("picking", picking);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OnlineMessageManager.removeOnlineMessageListener(this);
        OnlineMessageManager.removeOnlineEventListener(this);
        // Clearing messages makes show and withdraw runnables still queued on mainHandler skip
        // their work instead of adding to a destroyed view.
        messages = null;
    }

    /**
     * 设置功能按钮
     */
    public void funcList(List<Function> list) {
        // This needs functions to be set, so it only works after onViewCreated. It replaces any
        // earlier buttons, and each new button gets weight 1 so they share the row equally.
        functions.removeAllViews();
        for (Function function : list) {
            Button button = new Button(getContext());
            button.setText(LABELS[function.getTypeId() - Function.SEND_IMAGE]);
            button.setOnClickListener(v -> onFunction(function.getTypeId()));
            functions.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onFunction(int typeId) {
        // Closing sends a control message with no local line. Hand-over sends plain text shown as
        // 我：转人工. The remaining types open the picker.
        if (typeId == Function.CHAT_OVER) {
            send(ChatCloseMessage.obtain(), null);
        } else if (typeId == Function.TO_ONLINE) {
            send(TextMessage.obtain("转人工"), "我：转人工");
        } else {
            // Stored before launch so onPicked knows which kind of file was asked for.
            picking = typeId;
            picker.launch(MIME_TYPES[typeId - Function.SEND_IMAGE]);
        }
    }

    private void onPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        // The last path segment is used as the name only when the resolver gives no display name.
        String name = uri.getLastPathSegment();
        String label = "[" + LABELS[picking - Function.SEND_IMAGE] + "] ";
        File file;
        try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            // new File(name).getName() keeps only the last path part, so a/b.jpg is copied as
            // b.jpg in the cache dir. The copy exists because the send calls take a file path. A
            // null name or any read error falls into the catch and shows a read failure.
            file = new File(requireContext().getCacheDir(), new File(name).getName());
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(Okio.source(in));
            }
        } catch (Exception e) {
            show(label + name + " 读取失败", null);
            return;
        }
        String line = label + name;
        // Unlike text, a file line appears only after the upload succeeds, and progress is
        // ignored.
        SendResourceListener listener = new SendResourceListener() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onSuccess(ResourceInfo resourceInfo) {
                show("我：" + line, null);
            }

            @Override
            public void onFailure(Exception e) {
                show(line + " 发送失败：" + e.getMessage(), null);
            }
        };
        // Anything that is not an image or a video is sent as a file message.
        if (picking == Function.SEND_IMAGE) {
            OnlineServiceClient.sendImageMessage(file.getPath(), listener);
        } else if (picking == Function.SEND_VIDEO) {
            OnlineServiceClient.sendVideoMessage(file.getPath(), listener);
        } else {
            OnlineServiceClient.sendFileMessage(file.getPath(), listener);
        }
    }

    /**
     * A non-null line is shown before the result arrives, and null shows nothing locally. A
     * failure adds a separate error line and leaves any echoed line in place.
     */
    private void send(TIMMesageContent content, String line) {
        if (line != null) {
            show(line, null);
        }
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(content), new TSendMessageCallback() {
            @Override
            public void onSuccess(TIMMessage message) {
            }

            @Override
            public void onError(TIMMessage message, int errorCode, String errorDesc) {
                show("发送失败 " + errorDesc, null);
            }

            @Override
            public void onProgress(TIMMessage message, int position) {
            }
        });
    }

    /**
     * For incoming messages tag is the unique id, and it is null otherwise; withdraw finds views
     * by this tag. LinkMovementMethod makes the link spans from robotText clickable.
     */
    private void show(CharSequence line, String tag) {
        mainHandler.post(() -> {
            // Checked when the runnable runs, because the view may be destroyed after the line was
            // posted.
            if (messages != null) {
                TextView text = new TextView(getContext());
                text.setText(line);
                text.setMovementMethod(LinkMovementMethod.getInstance());
                text.setTag(tag);
                messages.addView(text);
            }
        });
    }

    @Override
    public void onMessage(OnlineMessage message) {
        OnlineServiceMessage content = message.getOnlineContent();
        Integer senderType = content.getSenderTypeOrNull();
        // Sender type 4 is shown as 机器人：, 2 as 我：, and any other number as 客服：. A missing type
        // adds no prefix.
        String who = senderType == null ? "" : senderType == 4 ? "机器人：" : senderType == 2 ? "我：" : "客服：";
        CharSequence text;
        if (content instanceof OnlineMediaMessage) {
            // Media lines show only the label and the file name. An image uses LABELS index 0, a
            // video 1 and anything else 2, while a voice message replaces the label with [语音].
            int kind = content instanceof ImageMessage ? 0 : content instanceof VideoMessage ? 1 : 2;
            text = (content instanceof VoiceMessage ? "[语音] " : "[" + LABELS[kind] + "] ") + ((OnlineMediaMessage) content).getFileName();
        } else {
            // Robot answers keep their spans through robotText. Other HTML is flattened by
            // Html.fromHtml(...).toString(), so <b>hi</b> shows as plain hi with no style or
            // links. Null content shows only the prefix.
            text = content.getContent() == null ? "" : senderType != null && senderType == 4 ? robotText(content.getContent()) : Html.fromHtml(content.getContent()).toString();
        }
        // TextUtils.concat keeps the spans of a robot answer while adding the plain prefix.
        show(TextUtils.concat(who, text), content.getMessageUniqueId());
    }

    // 机器人的回答是 HTML：经 spanhtml 转为文字，保留链接（点击打开地址），图片、视频以标签列出，列表逐项列出（数字列表逐项编号）
    private CharSequence robotText(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A tapped link is opened by whatever app handles ACTION_VIEW for its URL.
        HtmlListener listener = url -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        for (com.sytenix.spanhtml.bean.Html part : JsoupUtil.parseHtml(html)) {
            // Text runs without content are skipped, and part kinds not handled below add nothing.
            if (part instanceof HtmlTextList && ((HtmlTextList) part).hasContent()) {
                builder.append(((HtmlTextList) part).convert(getContext(), listener, false));
            } else if (part instanceof HtmlImage || part instanceof HtmlVideo) {
                builder.append("[").append(LABELS[part instanceof HtmlImage ? 0 : 1]).append("]");
            } else if (part instanceof HtmlUl && ((HtmlUl) part).hasLi() || part instanceof HtmlOl && ((HtmlOl) part).hasLi()) {
                // Numbering restarts for each list and counts only items that have text, so an
                // empty li takes no number. Because ++number comes first, the first shown item is
                // 1.
                int number = 0;
                for (HtmlLi li : part instanceof HtmlUl ? ((HtmlUl) part).getLis() : ((HtmlOl) part).getLis()) {
                    if (li.getTextList() != null) {
                        // Each item starts on a new line, with • for bullet lists and the number
                        // and a dot for ordered ones.
                        builder.append(part instanceof HtmlUl ? "\n• " : "\n" + ++number + ". ").append(li.getTextList().convert(getContext(), listener, false));
                    }
                }
            } else if (part instanceof HtmlBr) {
                builder.append("\n");
            }
        }
        return builder;
    }

    // 事件以一行文字列出，附上事件中的说明
    private void event(OnlineMessage message, String label) {
        String detail = "";
        // Keys are tried in this order and the first non-null value wins; for example, leaveTip is
        // used over content when both are present. An empty string leaves detail empty, so a later
        // key can still fill it.
        for (String key : new String[]{"location", "leaveTip", "endMessage", "investigationWelcome", "content"}) {
            String value = message.getOnlineContent().getString(key);
            if (detail.isEmpty() && value != null) {
                detail = value;
            }
        }
        // With no detail only the label is shown; otherwise the line is label：detail.
        show(detail.isEmpty() ? label : label + "：" + detail, null);
    }

    @Override
    public void chatQueue(OnlineMessage message) {
        event(message, "排队中，您的位置");
    }

    @Override
    public void chatBridge(OnlineMessage message) {
        event(message, "已接入人工客服");
    }

    @Override
    public void robotBridge(OnlineMessage message) {
        event(message, "已转接机器人");
    }

    @Override
    public void chatLocation(OnlineMessage message) {
        // Uses the same label as chatQueue, so queue and position events read alike.
        event(message, "排队中，您的位置");
    }

    @Override
    public void chatLeaveMessage(OnlineMessage message) {
        event(message, "客服不在线，请留言");
    }

    @Override
    public void chatInquiry(OnlineMessage message) {
        event(message, "请填写询前表单");
    }

    /**
     * Response and open events add no line.
     */
    @Override
    public void chatResponse(OnlineMessage message) {
    }

    @Override
    public void chatOpen(OnlineMessage message) {
    }

    @Override
    public void chatLeadingWords(OnlineMessage message) {
        event(message, "客服");
    }

    @Override
    public void chatSwitch(OnlineMessage message) {
        event(message, "请选择咨询类型");
    }

    @Override
    public void chatInvestigation(OnlineMessage message) {
        event(message, "请对本次服务进行评价");
    }

    @Override
    public void chatClose(OnlineMessage message) {
        event(message, "会话已结束");
    }

    @Override
    public void withdraw(String messageUniqueId) {
        // The removal is posted before the notice through the same handler, so the withdrawn line
        // is gone before the notice appears. If no view has that tag, for example an outgoing line
        // with a null tag, only the notice is added.
        mainHandler.post(() -> {
            if (messages != null && messages.findViewWithTag(messageUniqueId) != null) {
                messages.removeView(messages.findViewWithTag(messageUniqueId));
            }
        });
        show("对方撤回了一条消息", null);
    }
}
