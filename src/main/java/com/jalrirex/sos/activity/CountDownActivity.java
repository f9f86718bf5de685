/*
 * Emergency countdown screen that ends with a result for its caller. It counts down from PERIOD
 * with a progress animation, and when the count runs out or the start button is pressed it returns
 * RESULT_OK with the shown speech text as the "reason" extra. The microphone control stops the
 * countdown and starts cloud speech recognition instead; recognized fragments are joined in a
 * TextView, and the last fragment finishes the screen the same way. Recognition errors fall back
 * to a fresh countdown, and the cancel button returns RESULT_CANCELED.
 */
package com.jalrirex.sos.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.R;
import com.jalrirex.sos.utils.IatJsonParser;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.SoundVolumeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CountDownActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gfa_activity_countdown);
        ButterKnife.bind(this);

        // The countdown starts before the recognizer exists; the recognizer is only needed once
        // the user switches to voice input.
        startCountDown();

        // Set up here, ahead of createRecognizer below.
        SpeechUtility.createUtility(GfaApplication.getContext(), "appid=YOUR_IFLYTEK_APP_ID");

        mSharedPreferences = getSharedPreferences(PREFER_NAME, MODE_PRIVATE);
        // Both the preferences and the recognizer must be assigned before initIat, because
        // setParam reads settings from mSharedPreferences and writes them into mIat.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        initIat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
    }

    @Override
    protected void onResume() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    @BindView(R.id.sos_call_countdown_second) TextView timeTv;
    @BindView(R.id.donut_progress) DonutProgress donutProgress;
    @BindView(R.id.sos_call_countdown_start) TextView startIv;
    @BindView(R.id.sos_call_countdown_cancel) ImageView cancelIv;

    @BindView(R.id.sos_call_singal_rl) ViewGroup _countDownVG;
    @BindView(R.id.start_recognizer) TextView _startRecognizer;
    @BindView(R.id.sound_volume) SoundVolumeView _soundVolumeView;

    /**
     * Running countdown timer, or null when none is active; every path that leaves the countdown
     * hands it to remove and clears it so the timer cannot later call ok().
     */
    Disposable mDisposable;

    @OnClick({R.id.sos_call_countdown_cancel, R.id.sos_call_countdown_start, R.id.start_recognizer})
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.sos_call_countdown_cancel:
                if (mDisposable != null) {
                    remove(mDisposable);
                    mDisposable = null;
                }
                // Cancel reports RESULT_CANCELED with no data, unlike ok().
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.sos_call_countdown_start:
                ok();
                break;
            case R.id.start_recognizer:
                // Switching to voice input hides the countdown, stops the timer so it cannot call
                // ok() mid-speech, and cancels the progress animation before listening starts.
                _countDownVG.setVisibility(View.GONE);
                _soundVolumeView.setVisibility(View.VISIBLE);

                if (mDisposable != null) {
                    remove(mDisposable);
                    mDisposable = null;
                }
                if (_animatorSet != null) {
                    _animatorSet.cancel();
                    _animatorSet = null;
                }
                startIat();
                break;
            default:
                break;
        }
    }

    /**
     * Also the fallback when recognition fails, so it resets the view to countdown mode and
     * replaces any earlier timer and animation rather than running two at once.
     */
    private void startCountDown() {
        timeTv.setText(String.valueOf(PERIOD));

        _countDownVG.setVisibility(View.VISIBLE);
        _soundVolumeView.setVisibility(View.GONE);

        if (mDisposable != null) {
            remove(mDisposable);
            mDisposable = null;
        }
        // interval emits 0, 1, 2, ... one second apart, starting after the first second, so the
        // label reads 5, 4, ... 0. ok() runs on the tick where aLong is 5, about six seconds after
        // the start. Ticks are observed on the main thread because they update the TextView.
        mDisposable = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        timeTv.setText(String.valueOf(PERIOD - aLong));
                        if (aLong == PERIOD) {
                            ok();
                        }
                    }
                });
        addRxDestroy(mDisposable);

        if (_animatorSet != null) {
            _animatorSet.cancel();
            _animatorSet = null;
        }
        // A fresh animator set is inflated on each start and aimed at the donut progress view.
        _animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.progress_anim);
        _animatorSet.setTarget(donutProgress);
        _animatorSet.start();
    }

    /**
     * Reached from the start button, the final countdown tick and the last recognition result; the
     * reason extra is whatever text the result view shows at that moment, empty if nothing was
     * recognized.
     */
    private void ok() {
        if (mDisposable != null) {
            remove(mDisposable);
            mDisposable = null;
        }
        setResult(RESULT_OK, new Intent().putExtra("reason", mResultText.getText().toString()));
        finish();
    }

    private static final String TAG = CountDownActivity.class.getSimpleName();
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    @BindView(R.id.speech_result_tv) TextView mResultText;

    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = "cloud";
    private boolean _bSpeechStarted = false;
    /**
     * Countdown length in seconds, and also the tick value that ends the countdown.
     */
    private static final int PERIOD = 5;
    /**
     * Top of the volume scale; onVolumeChanged splits it into bands at 60%, 30% and 10%.
     */
    private static final int MAX_VOLUME = 30;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化听写。
     */
    private void initIat() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onEvent(this, "iat_recognize");
        // Both the shown text and the stored fragments are cleared so a new session does not
        // append to old results.
        mResultText.setText(null);// 清空显示内容
        mIatResults.clear();
        // 设置参数
        setParam();
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // Only a code of 0 counts as success; any other code is logged and shown in a toast.
        @Override
        public void onInit(int code) {
            Log.w(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                ToastUtil.showMessage("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.v(TAG, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // One specific error code gets the plain description plus a hint and leaves the screen
            // in voice mode; every other error shows its description and restarts the countdown,
            // so the screen goes back to finishing on its own.
            if (error.getErrorCode() == 14002) {
                ToastUtil.showMessage(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else {
                ToastUtil.showMessage(error.getErrorDescription());
                startCountDown();
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.v(TAG, "结束说话");
        }

        // Each result, partial or final, goes through printResult before the final one triggers
        // ok(), so the returned reason includes the last fragment.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            printResult(results);
            if (isLast) {
                ok();
            }
        }

        // With MAX_VOLUME at 30, 18 and above shows High, 9 to 17 Medium, 3 to 8 Low, and below 3
        // None; a volume of 10, for example, shows Medium.
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (volume >= MAX_VOLUME * .6) {
                _soundVolumeView.setVolume(SoundVolumeView.Volume.High);
            } else if (volume >= MAX_VOLUME * .3) {
                _soundVolumeView.setVolume(SoundVolumeView.Volume.Medium);
            } else if (volume >= MAX_VOLUME * .1) {
                _soundVolumeView.setVolume(SoundVolumeView.Volume.Low);
            } else {
                _soundVolumeView.setVolume(SoundVolumeView.Volume.None);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 20001: 会话 ID 事件
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }
        }
    };

    /**
     * Parses one result's text, stores it under that result's sn, then redraws the whole joined
     * text. If the JSON cannot be read, sn stays null and the text goes under the null key, which
     * HashMap allows; a repeated sn replaces the earlier text but keeps its original position.
     */
    private void printResult(RecognizerResult results) {
        String text = IatJsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        mResultText.setText(resultBuffer.toString());
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // The accent comes from the stored preference with mandarin as the fallback, while the
        // language itself is fixed to zh_cn.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // 设置语言,中文
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", lag);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "5000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "3000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Does nothing while a session is already listening, so repeated taps do not start a second
     * one; a nonzero return from startListening means failure and sends the screen back to the
     * countdown.
     */
    private void startIat() {
        if (!mIat.isListening()) {
            // 不显示听写对话框
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != 0) {
                ToastUtil.showMessage("听写失败,错误码：" + ret);
                startCountDown();
            } else {
                ToastUtil.showMessage(getString(R.string.start_to_say_something));
                mResultText.setText("");// 清空显示内容
            }
        }
    }

    /**
     * Progress animation of the countdown; cancelled and replaced on each restart, and cancelled
     * when voice input begins.
     */
    private AnimatorSet _animatorSet;
    /**
     * Preferences file opened in onCreate for the recognizer settings that setParam reads.
     */
    public static final String PREFER_NAME = "com.iflytek.setting";
}
