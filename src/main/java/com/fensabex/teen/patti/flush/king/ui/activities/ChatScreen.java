/*
 * Chat panel for a room, made of a list of sent and received messages and a list of thirteen
 * ready-made phrases. The message list and its adapter are public static, so the list outlives
 * each opening of the screen and other code can reach it while chatAdapter is set; every close
 * path clears chatAdapter. Sending posts the text to the room through the request sender and adds
 * it to the local list at once.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.ChatMessageAdapter;
import app.adapter.DefaultMessageAdapter;
import app.core.AppServices;
import app.model.ChatMessage2;

import java.util.ArrayList;

public class ChatScreen extends AppCompatActivity implements DefaultMessageAdapter.OnItemSelectListener, View.OnClickListener {

    private RecyclerView chatRecycler,defaultMessageRecycler;
    private EditText messageInput;
    private ImageView sendImage,closeImage;
    /**
     * Thirteen slots, filled from string resources in onCreate before initViews hands the array to
     * the phrase adapter.
     */
    private String[] defaultMessages=new String[13];
    public static ChatMessageAdapter chatAdapter;
    /**
     * Created only when null, so messages stay across openings of the screen for as long as the
     * class stays loaded.
     */
    public static ArrayList<ChatMessage2> chatMessages;
    private AppServices appServices;

    private String roomId="";


    private void initViews(){
        chatRecycler = (RecyclerView) findViewById(R.id.chatRecycler);
        defaultMessageRecycler = (RecyclerView) findViewById(R.id.chatRecyclerDefault);
        messageInput = (EditText) findViewById(R.id.edtEnterChat);
        sendImage = (ImageView) findViewById(R.id.imgSend);
        closeImage = (ImageView) findViewById(R.id.imgClose);
        if(chatMessages==null){
            chatMessages=new ArrayList<ChatMessage2>();
        }
        // A new adapter wraps the same static list each time the screen opens.
        chatAdapter=new ChatMessageAdapter(this,chatMessages);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        // Stacking from the end keeps the latest messages at the bottom, next to the input.
        linearLayoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(linearLayoutManager);
        chatRecycler.setAdapter(chatAdapter);

        LinearLayoutManager linearLayoutManager2=new LinearLayoutManager(this);
        DefaultMessageAdapter defaultMessageAdapter=new DefaultMessageAdapter(this,defaultMessages,this);
        defaultMessageRecycler.setLayoutManager(linearLayoutManager2);
        defaultMessageRecycler.setAdapter(defaultMessageAdapter);

        sendImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        chatAdapter=null;
    }

    @Override
    public void onClick(View view) {
        if (view == sendImage) {
            if(chatMessages==null){
                chatMessages=new ArrayList<ChatMessage2>();
            }
            String msg = messageInput.getText().toString();
            // Empty text sends nothing; text made only of spaces is still sent.
            if (msg == null || msg.length() == 0) {
                return;
            }
            // The message goes to the room first; then the input is cleared and a local copy is
            // added, so the sender sees the message without waiting for the server.
            appServices.requestSender.sendGroupMessage(roomId, "", msg, true);
            messageInput.setText("");
            ChatMessage2 chatMessage=new ChatMessage2();
            chatMessage.setOwnMessage(true);
            chatMessage.setSenderId(PreferenceManager.getUserid());
            chatMessage.setSenderName(PreferenceManager.getUserName());
            chatMessage.setMessage(msg);
            chatMessage.setImageUrl("");
            // Adds the message at the end, notifies only that position and scrolls to it; for
            // example, a list of 4 becomes 5, and position 4 is inserted and shown.
            chatMessages.add(chatMessage);
            chatAdapter.notifyItemInserted(chatMessages.size()-1);
            if(chatRecycler!=null){
                chatRecycler.scrollToPosition(chatMessages.size()-1);
            }

        }else if (view == closeImage) {
            // Clearing the static adapter before finishing stops outside code from notifying a
            // screen that is going away.
            chatAdapter=null;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_screen);
        defaultMessages[0]=getString(R.string.chat_default_message1);
        defaultMessages[1]=getString(R.string.chat_default_message2);
        defaultMessages[2]=getString(R.string.chat_default_message3);
        defaultMessages[3]=getString(R.string.chat_default_message4);
        defaultMessages[4]=getString(R.string.chat_default_message5);
        defaultMessages[5]=getString(R.string.chat_default_message6);
        defaultMessages[6]=getString(R.string.chat_default_message7);
        defaultMessages[7]=getString(R.string.chat_default_message8);
        defaultMessages[8]=getString(R.string.chat_default_message9);
        defaultMessages[9]=getString(R.string.chat_default_message10);
        defaultMessages[10]=getString(R.string.chat_default_message11);
        defaultMessages[11]=getString(R.string.chat_default_message12);
        defaultMessages[12]=getString(R.string.chat_default_message13);
        appServices = AppServices.getInstance();
        // Requires the launching intent to carry extras with a roomId; without extras this line
        // throws.
        roomId=getIntent().getExtras().getString("roomId");
        initViews();
    }

    @Override
    public void onItemSelected(int position) {
        // Picking a phrase only fills the input; the player still has to tap send.
        messageInput.setText(defaultMessages[position]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen closes, the table no longer updates its list.
        chatAdapter = null;
    }
}
