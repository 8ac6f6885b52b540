/*
 * A customer-service chat message built on TIMMessage that can wrap another TIMMessage and decode
 * its text payload into a typed event object. When built around a wrapped message, the getters for
 * content, direction, UUID, origin, message id, receiver, sender, send time, type and status read
 * from that message. setStatus writes to both objects. Without a wrapped message, every getter
 * falls back to the inherited fields. getOnlineContent decodes the content once, picks an
 * OnlineServiceMessage subclass by event name and, for chat messages, by message type, and caches
 * the result; getEvent and getOnlineMessageType read that cache. copy and obtain are static
 * builders: one for a preset decoded object, one for an outgoing text message.
 */
package com.sytenix.oslib.model.message;

import android.text.TextUtils;

import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;
import com.sytenix.oslib.model.message.content.ChatBridgeMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatInputHintMessage;
import com.sytenix.oslib.model.message.content.ChatInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatLeadingWordsMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveReceiveMessage;
import com.sytenix.oslib.model.message.content.ChatLocationMessage;
import com.sytenix.oslib.model.message.content.ChatOfflineMessage;
import com.sytenix.oslib.model.message.content.ChatOnlineMessage;
import com.sytenix.oslib.model.message.content.ChatOpenMessage;
import com.sytenix.oslib.model.message.content.ChatQueueMessage;
import com.sytenix.oslib.model.message.content.ChatResponseMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchNextMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotBridgeMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.oslib.model.message.content.RobotQuickReplyMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.timclientlib.common.constans.TMessageType;
import com.sytenix.timclientlib.common.constans.TSessionType;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.TextMessage;

/**
 * 在线客服中的消息
 */
public class OnlineMessage extends TIMMessage {

    /**
     * The investigation message becomes the cached decoded content, so getOnlineContent returns it
     * without parsing. No wrapped message and no base content are set, so the other getters return
     * the inherited defaults.
     */
    public static OnlineMessage copy(ChatInvestigationMessage message) {
        OnlineMessage onlineMessage = new OnlineMessage();
        onlineMessage.setMessageContent(message);
        return onlineMessage;
    }

    /**
     * Sets the origin to ONLINE_SERVICE and the type to TEXT on the inherited fields. The content
     * is decoded later, and only if it is the client library's TextMessage.
     */
    public static OnlineMessage obtain(TIMMesageContent content) {
        OnlineMessage onlineMessage = new OnlineMessage();
        onlineMessage.setMsgFrom(TSessionType.ONLINE_SERVICE);
        onlineMessage.setContent(content);
        onlineMessage.setType(TMessageType.TEXT);
        return onlineMessage;
    }

    /**
     * The wrapped message. When it is non-null, the overridden getters delegate to it. It stays
     * null after the no-argument constructor.
     */
    private TIMMessage message;
    /**
     * Cache of the decoded content. It is null until getOnlineContent fills it or
     * setMessageContent sets it. Once set it is never recomputed, even if the content changes
     * later.
     */
    private OnlineServiceMessage messageContent;

    public OnlineMessage() {
        super();
    }

    /**
     * Keeps the reference, so later changes to the wrapped message show through the delegating
     * getters.
     */
    public OnlineMessage(TIMMessage message) {
        super();
        this.message = message;
    }

    @Override
    public TIMMesageContent getContent() {
        // The wrapped message's content takes precedence over anything passed to setContent on
        // this object.
        if (null != message) {
            return message.getContent();
        }
        return super.getContent();
    }

    /**
     * Depends on getOnlineContent returning an object. That holds only when the content is the
     * client library's TextMessage or setMessageContent or copy supplied one.
     */
    public String getEvent() {
        return getOnlineContent().getEvent();
    }

    @Override
    public int getMessageDirection() {
        if (null != message) {
            return message.getMessageDirection();
        }
        return super.getMessageDirection();
    }

    @Override
    public String getMessageUUID() {
        if (null != message) {
            return message.getMessageUUID();
        }
        return super.getMessageUUID();
    }

    @Override
    public int getMsgFrom() {
        if (null != message) {
            return message.getMsgFrom();
        }
        return super.getMsgFrom();
    }

    @Override
    public String getMsgId() {
        if (null != message) {
            return message.getMsgId();
        }
        return super.getMsgId();
    }

    /**
     * Builds a generic OnlineServiceMessage from the payload, then replaces it with a typed
     * subclass built from the same body. The choice comes from the event name and, for
     * "chatMessage", from the message type. An event not listed below keeps the generic object.
     * When the content is not the client library's TextMessage, the cache stays null, so null is
     * returned and decoding is tried again on the next call.
     */
    public OnlineServiceMessage getOnlineContent() {
        if (null == messageContent) {
            TIMMesageContent content = getContent();
            // This is the client library's TextMessage. The oslib content TextMessage built
            // further down is named by its full package to tell the two apart.
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                // The text message's extra field is the payload. The event, body and message type
                // read from the resulting object drive every branch below.
                messageContent = new OnlineServiceMessage(textMessage.getExtra());
                // bridge
                if ("chatBridge".equals(messageContent.getEvent())) {
                    messageContent = new ChatBridgeMessage(messageContent.getBody());
                }
                // text message
                else if ("chatMessage".equals(messageContent.getEvent())) {
                    // A chat message with no type code is treated as plain text.
                    if (null == messageContent.getMessageType()) {
                        messageContent = new com.sytenix.oslib.model.message.content.TextMessage(messageContent.getBody());
                    } else {
                        switch (messageContent.getMessageType()) {
                            case 2: { // 图片
                                // In this and the other reuse checks, a content object that
                                // already is the target class is reused rather than rebuilt from
                                // the body.
                                if (content instanceof ImageMessage) {
                                    messageContent = (ImageMessage) content;
                                } else {
                                    messageContent = new ImageMessage(messageContent.getBody());
                                }
                                break;
                            }
                            case 3: { // 文件
                                if (content instanceof FileMessage) {
                                    messageContent = (FileMessage) content;
                                } else {
                                    // A file becomes a video when its name or key ends in ".mp4".
                                    // Because && binds tighter than ||, the test is (name
                                    // non-empty and ends with .mp4) or (key non-empty and ends
                                    // with .mp4). Example: "clip.mp4" becomes a VideoMessage,
                                    // while "clip.MP4" stays a FileMessage, since endsWith is
                                    // case-sensitive.
                                    messageContent = new FileMessage(messageContent.getBody());
                                    // 文件中判断如果是视频，则转视频Message
                                    if (!TextUtils.isEmpty(((FileMessage) messageContent).getFileName())
                                            && ((FileMessage) messageContent).getFileName().endsWith(".mp4")
                                            || !TextUtils.isEmpty(((FileMessage) messageContent).getFileKey())
                                            && ((FileMessage) messageContent).getFileKey().endsWith(".mp4")) {
                                        messageContent = new VideoMessage(messageContent.getBody());
                                    }
                                }
                                break;
                            }
                            case 4: {// 视频消息
                                if (content instanceof VideoMessage) {
                                    messageContent = (VideoMessage) content;
                                } else {
                                    messageContent = new VideoMessage(messageContent.getBody());
                                }
                            }
                            break;
                            case 7: { // 语音
                                if (content instanceof VoiceMessage) {
                                    messageContent = (VoiceMessage) content;
                                } else {
                                    messageContent = new VoiceMessage(messageContent.getBody());
                                }
                                break;
                            }
                            case 8: { // 附件
                                if (content instanceof ChatAttachmentMessage) {
                                    messageContent = (ChatAttachmentMessage) content;
                                } else {
                                    // Attachments (type 8) follow the same ".mp4" rule as files,
                                    // using the attachment's own file name and key.
                                    messageContent = new ChatAttachmentMessage(messageContent.getBody());
                                    // 附件中判断如果是视频，则转视频Message
                                    if (!TextUtils.isEmpty(((ChatAttachmentMessage) messageContent).getFileName())
                                            && ((ChatAttachmentMessage) messageContent).getFileName().endsWith(".mp4")
                                            || !TextUtils.isEmpty(((ChatAttachmentMessage) messageContent).getFileKey())
                                            && ((ChatAttachmentMessage) messageContent).getFileKey().endsWith(".mp4")) {
                                        messageContent = new VideoMessage(messageContent.getBody());
                                    }
                                }
                                break;
                            }
                            // Types 12, 14, 27 and 30 always build a new object from the body,
                            // with no reuse of the content object.
                            case 12: { // 留言接收消息
                                messageContent = new ChatLeaveReceiveMessage(messageContent.getBody());
                                break;
                            }
                            case 14: { // 调查表
                                messageContent = new ChatInvestigationMessage(messageContent.getBody());
                                break;
                            }
                            case 27: { // 机器人组合消息
                                messageContent = new RobotGroupMessage(messageContent.getBody());
                                break;
                            }
                            case 30: { // 快速回复
                                messageContent = new RobotQuickReplyMessage(messageContent.getBody());
                                break;
                            }
                            // The listed codes and any code not handled above, for example 99,
                            // fall back to plain text.
                            case 1:
                            case 5:
                            case 6:
                            case 9:
                            case 10:
                            case 11:
                            case 13:
                            case 15:
                            case 16:
                            case 17:
                            default: // 默认为消息
                            {
                                messageContent = new com.sytenix.oslib.model.message.content.TextMessage(messageContent.getBody());
                                break;
                            }
                        }
                    }
                }
                // close
                else if ("chatClose".equals(messageContent.getEvent())) {
                    messageContent = new ChatCloseMessage(messageContent.getBody());
                }
                // leave message
                else if ("chatLeaveMessage".equals(messageContent.getEvent())) {
                    messageContent = new ChatLeaveMessage(messageContent.getBody());
                }
                // robot bridge
                else if ("robotBridge".equals(messageContent.getEvent())) {
                    messageContent = new RobotBridgeMessage(messageContent.getBody());
                }
                // open
                else if ("chatOpen".equals(messageContent.getEvent())) {
                    messageContent = new ChatOpenMessage(messageContent.getBody());
                }
                // queue
                else if ("chatQueue".equals(messageContent.getEvent())) {
                    messageContent = new ChatQueueMessage(messageContent.getBody());
                }
                // location
                else if ("chatLocation".equals(messageContent.getEvent())) {
                    messageContent = new ChatLocationMessage(messageContent.getBody());
                }
                // investigation
                else if ("chatInvestigation".equals(messageContent.getEvent())) {
                    // Both this event and chat message type 14 produce a ChatInvestigationMessage.
                    messageContent = new ChatInvestigationMessage(messageContent.getBody());
                }
                // 撤回
                else if ("withdraw".equals(messageContent.getEvent())) {
                    messageContent = new WithdrawMessage(messageContent.getBody());
                }
                // 切换
                else if ("chatSwitch".equals(messageContent.getEvent())) {
                    messageContent = new ChatSwitchMessage(messageContent.getBody());
                }
                // 引导语
                else if ("chatLeadingWords".equals(messageContent.getEvent())) {
                    messageContent = new ChatLeadingWordsMessage(messageContent.getBody());
                }
                // 询问
                else if ("chatInquiry".equals(messageContent.getEvent())) {
                    messageContent = new ChatInquiryMessage(messageContent.getBody());
                }
                // 离线消息
                else if ("chatOffline".equals(messageContent.getEvent())) {
                    // Offline, online and leave-queue events reuse a content object that is
                    // already of the target class, like the media cases above. All other events
                    // always rebuild from the body.
                    if (content instanceof ChatOfflineMessage) {
                        messageContent = (ChatOfflineMessage) content;
                    } else {
                        messageContent = new ChatOfflineMessage(messageContent.getBody());
                    }
                }
                // 上线消息
                else if ("chatOnline".equals(messageContent.getEvent())) {
                    if (content instanceof ChatOnlineMessage) {
                        messageContent = (ChatOnlineMessage) content;
                    } else {
                        messageContent = new ChatOnlineMessage(messageContent.getBody());
                    }
                }
                // 离开排队
                else if ("chatLeaveQueue".equals(messageContent.getEvent())) {
                    if (content instanceof ChatLeaveQueueMessage) {
                        messageContent = (ChatLeaveQueueMessage) content;
                    } else {
                        messageContent = new ChatLeaveQueueMessage(messageContent.getBody());
                    }
                }
                // 切换下一个
                else if ("chatSwitchNext".equals(messageContent.getEvent())) {
                    messageContent = new ChatSwitchNextMessage(messageContent.getBody());
                }
                // 提交调查表
                else if ("chatSubmitInvestigation".equals(messageContent.getEvent())) {
                    messageContent = new ChatSubmitInvestigationMessage(messageContent.getBody());
                }
                // 提交询问
                else if ("chatSubmitInquiry".equals(messageContent.getEvent())) {
                    messageContent = new ChatSubmitInquiryMessage(messageContent.getBody());
                }
                // 回复
                else if ("response".equals(messageContent.getEvent())) {
                    messageContent = new ChatResponseMessage(messageContent.getBody());
                }
                // 输入提示
                else if ("inputHint".equals(messageContent.getEvent())) {
                    messageContent = new ChatInputHintMessage(messageContent.getBody());
                }

            }
        }
        // Returns null when nothing could be decoded. An unmatched event returns the generic
        // OnlineServiceMessage, whose event can still be read.
        return messageContent;
    }

    /**
     * May return null, because the decoded type is an Integer. The same precondition as getEvent
     * applies.
     */
    public Integer getOnlineMessageType() {
        return getOnlineContent().getMessageType();
    }

    @Override
    public String getReceiverId() {
        if (null != message) {
            return message.getReceiverId();
        }
        return super.getReceiverId();
    }

    @Override
    public Long getSendTime() {
        if (null != message) {
            return message.getSendTime();
        }
        return super.getSendTime();
    }

    @Override
    public String getSenderId() {
        if (null != message) {
            return message.getSenderId();
        }
        return super.getSenderId();
    }

    @Override
    public int getStatus() {
        // Starts from the wrapped message's status and replaces it with the wrapped content's own
        // status when that content is an OnlineServiceMessage with a non-null status. Example:
        // wrapped status 1 and content status 3 give 3. This reads the raw wrapped content, not
        // the decoded cache. Without a wrapped message, the content's status is ignored.
        if (null != message) {
            int status = message.getStatus();
            TIMMesageContent content = message.getContent();
            if (content instanceof OnlineServiceMessage) {
                OnlineServiceMessage onlineServiceMessage = (OnlineServiceMessage) content;
                if (null != onlineServiceMessage.getStatus()) {
                    status = onlineServiceMessage.getStatus();
                }
            }
            return status;
        }
        return super.getStatus();
    }

    @Override
    public String getType() {
        if (null != message) {
            return message.getType();
        }
        return super.getType();
    }

    /**
     * Replaces the cache, so the next getOnlineContent returns this object without parsing.
     * Passing null makes the next call decode again.
     */
    public void setMessageContent(OnlineServiceMessage messageContent) {
        this.messageContent = messageContent;
    }


    /**
     * Updates this object and the wrapped message together so the delegating getStatus sees the
     * new value. getStatus can still return a different value when the wrapped content carries its
     * own non-null status.
     */
    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        if (null != message) {
            message.setStatus(status);
        }
    }
}
