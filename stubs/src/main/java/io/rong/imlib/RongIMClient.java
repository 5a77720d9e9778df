// Stand-in for the Rong IM library's RongIMClient (io.rong.imlib), with no network: connect accepts the
// tokens the backend stand-in issues ("token-" + user id) and answers with that user id on the main
// thread; sent messages are kept in memory per private conversation, the pair of the connected user id and
// the target id, so both sides of it see the same messages.
package io.rong.imlib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final String TOKEN_PREFIX = "token-";
    private static final RongIMClient sInstance = new RongIMClient();
    private final Map<Set<String>, List<Message>> mMessages = new HashMap<Set<String>, List<Message>>();
    private final DataSetObservable mChanges = new DataSetObservable();
    private String mCurrentUserId;
    private int mLastMessageId;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null && token.startsWith(TOKEN_PREFIX)) {
                    sInstance.mCurrentUserId = token.substring(TOKEN_PREFIX.length());
                    callback.onSuccess(sInstance.mCurrentUserId);
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
        return sInstance;
    }

    /** Keeps the message as sent by the connected user in the conversation with the target. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        Message message = new Message(mCurrentUserId, content);
        List<Message> messages = mMessages.get(key(targetId));
        if (messages == null) {
            messages = new ArrayList<Message>();
            mMessages.put(key(targetId), messages);
        }
        messages.add(message);
        mChanges.notifyChanged();
        if (callback != null) {
            callback.onSuccess(++mLastMessageId);
        }
    }

    /** Stand-in only: the messages of the connected user's conversation with a target id, oldest first (never null). */
    public List<Message> getMessages(String targetId) {
        List<Message> messages = mMessages.get(key(targetId));
        return messages != null ? messages : new ArrayList<Message>();
    }

    /** The conversation of the connected user and the target, the same from either side. */
    private Set<String> key(String targetId) {
        return new HashSet<String>(Arrays.asList(mCurrentUserId, targetId));
    }

    /** Stand-in only: the observer is told each time a message is kept. */
    public void registerObserver(DataSetObserver observer) {
        mChanges.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        mChanges.unregisterObserver(observer);
    }

    /** Only used as a type: nothing fails in the stand-in. */
    public enum ErrorCode {
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {

        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }
}
