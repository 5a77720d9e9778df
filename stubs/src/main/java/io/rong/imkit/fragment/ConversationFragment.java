// Stand-in for the Rong IM kit's ConversationFragment (io.rong.imkit.fragment), with no network: shows
// the messages the RongIMClient stand-in keeps for the connected user's conversation with the target id of its URI
// (rong://<package>/conversation/private?targetId=<id>) and sends text from its input bar. The input bar
// is a child fragment with id android.R.id.toggle, which the app hides when a consultation is over.
package io.rong.imkit.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private String mTargetId;
    private ScrollView mScrollView;
    private LinearLayout mMessageList;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showMessages();
        }
    };

    public void setUri(Uri uri) {
        // Only targetId is read from the URI: the conversation type in its path is ignored and
        // messages are always sent as private, while the kit's fragment takes the type from the
        // URI too.
        mTargetId = uri.getQueryParameter("targetId");
        showMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mScrollView = new ScrollView(context);
        mMessageList = new LinearLayout(context);
        mMessageList.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mMessageList);
        root.addView(mScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout inputBar = new FrameLayout(context);
        inputBar.setId(android.R.id.toggle);
        root.addView(inputBar);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(android.R.id.toggle, new InputFragment()).commit();
        }
        // Messages come only from this in-memory observer; nothing arrives over a network as in
        // the kit.
        RongIMClient.getInstance().registerObserver(mObserver);
        showMessages();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().unregisterObserver(mObserver);
        mMessageList = null;
        super.onDestroyView();
    }

    private void showMessages() {
        if (mMessageList == null || mTargetId == null) {
            return;
        }
        mMessageList.removeAllViews();
        for (Message message : RongIMClient.getInstance().getMessages(mTargetId)) {
            TextView text = new TextView(getActivity());
            // Every message content is cast to TextMessage, so only text messages can be shown
            // here, unlike the kit, which renders many message kinds.
            text.setText(RongIM.getInstance().getUserName(message.getSenderUserId()) + ": "
                    + ((TextMessage) message.getContent()).getContent());
            mMessageList.addView(text);
        }
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    void send(String text) {
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId,
                TextMessage.obtain(text), null, null, null, null);
    }

    /** The input bar: a text field and a send button, sending into the parent's conversation. */
    public static class InputFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout bar = new LinearLayout(getActivity());
            final EditText input = new EditText(getActivity());
            bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button send = new Button(getActivity());
            send.setText("发送");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConversationFragment conversation = (ConversationFragment) getParentFragment();
                    String text = input.getText().toString();
                    if (conversation.mTargetId != null && text.length() > 0) {
                        conversation.send(text);
                        input.setText("");
                    }
                }
            });
            bar.addView(send);
            return bar;
        }
    }
}
