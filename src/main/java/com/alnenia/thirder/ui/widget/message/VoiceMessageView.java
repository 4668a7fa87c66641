/*
 * Draws voice message bubbles and plays them on tap through the shared SimpleAudioPlayer. An
 * unlocked bubble shows a static wave icon and the length. Tapping it while any audio plays stops
 * playback; otherwise it starts this message. The player's start callback swaps the static icon
 * for a Lottie animation, and the stop and error callbacks swap back through resetVoiceIcon. A
 * locked bubble shows a blurred wave icon and the length, and a tap opens the VIP intro instead of
 * playing.
 */
package com.alnenia.thirder.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;

public class VoiceMessageView extends BaseMessageView {

    public VoiceMessageView(Context context) {
        super(context);
    }

    public VoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void renderContentView(Message message, boolean isOwner) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_message, null);

        ImageView ivVoiceIcon = v.findViewById(R.id.chat_message_voice_icon);

        // The inflated layout is attached here, before the animation view is looked up, because
        // that lookup searches this row's tree rather than v.
        contentView.removeAllViews();
        contentView.addView(v);
        contentView.setBackgroundResource(isOwner? R.drawable.msg_pop_own: R.drawable.msg_pop_user);
        ivVoiceIcon.setImageResource(isOwner ? R.drawable.wav_own : R.drawable.wav_user);
        String targetUrl = MediaUtils.getMediaUrl(message.message, MediaUtils.IM_VOICE, message.sender);
        ThirderApp.getProxyCacheServer().getProxyUrl(targetUrl);

        TextView tvLength =  v.findViewById(R.id.chat_message_voice_length);

        // Both sides format the length with the same voice_length_user string resource.
        tvLength.setText(getResources().getString(R.string.voice_length_user, message.voiceLength));
        tvLength.setTextColor(getResources().getColor(isOwner? R.color.white: R.color.black_333333));

        // The same instance is captured by every playback callback for this bubble.
        LottieAnimationView voiceIconMovView = findViewById(R.id.chat_message_voice_anim);
        v.setOnClickListener(view -> {
                SimpleAudioPlayer audioPlayer = SimpleAudioPlayer.getInstance();
                // A tap while anything is playing, including another message, only stops playback,
                // so a second tap is needed to start this one.
                if (audioPlayer.isAudioPlaying()) {
                    audioPlayer.stopVoicePlaying(new SimpleAudioPlayer.OnAudioPlayListener() {
                        @Override
                        public void onStart() {
                        }
                        @Override
                        public void onStop() {
                            resetVoiceIcon(voiceIconMovView, ivVoiceIcon);
                        }
                        @Override
                        public void onError() {
                            resetVoiceIcon(voiceIconMovView, ivVoiceIcon);
                        }
                    });
                } else {
                    // Passes the same type as the getMediaUrl call above. Keep the two matching.
                    audioPlayer.playVoice(message.message, message.sender, MediaUtils.IM_VOICE, new SimpleAudioPlayer.OnAudioPlayListener() {
                        @Override
                        public void onStart() {
                            ivVoiceIcon.setVisibility(View.GONE);
                            voiceIconMovView.setVisibility(View.VISIBLE);
                            // The animation is picked per side so that it matches the owner or
                            // peer static icon it replaces.
                            voiceIconMovView.setAnimation(isOwner ? R.raw.wav_mov_own : R.raw.wav_mov_user);
                            voiceIconMovView.playAnimation();
                        }
                        @Override
                        public void onStop() {
                            resetVoiceIcon(voiceIconMovView, ivVoiceIcon);

                        }

                        @Override
                        public void onError() {
                            resetVoiceIcon(voiceIconMovView, ivVoiceIcon);

                        }
                    });
                }
             });

    }

    /**
     * Pauses the animation only when it is running, then hides it and shows the static icon, so
     * every stop and error callback leaves the bubble in the same state.
     */
    final void resetVoiceIcon(LottieAnimationView voiceIconMovView, View ivVoiceIcon) {
        if (voiceIconMovView.isAnimating()) {
            voiceIconMovView.pauseAnimation();
        }
        voiceIconMovView.setVisibility(View.GONE);
        ivVoiceIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void renderLockedContent(Message message) {
        // No playback listener or audio URL is set up here, so a locked voice message cannot be
        // played from this bubble even though its length stays visible.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_message, null);
        contentView.removeAllViews();
        contentView.addView(v);
        contentView.setBackgroundResource(R.drawable.msg_pop_user);
        TextView tvLength =  v.findViewById(R.id.chat_message_voice_length);
        tvLength.setText(getResources().getString(R.string.voice_length_user, message.voiceLength));
        tvLength.setTextColor(getResources().getColor(R.color.black_333333));
        ImageView ivVoiceIcon = v.findViewById(R.id.chat_message_voice_icon);
        ivVoiceIcon.setImageResource(R.drawable.wav_blur);
        v.setOnClickListener(view -> DialogFactory.showChatVipIntro(getContext()));
    }
}
