/*
 * A feedback form whose text field goes through a MemoryLengthFilter limit of 200, with a live
 * counter updated through onTextMemoryLengthChanged. The submit button is enabled only while the
 * trimmed text is non-empty. Submitting sends the phone number and the question through
 * NetFeedback.feedback, and the activity closes on success.
 */
package com.norlavo.baixiniu.ui.user.setting.feedback;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.feedback.NetFeedback;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

import java.util.Locale;

public class ActivityFeedback extends ActivityWithTitleBar implements View.OnClickListener, MemoryLengthFilter.OnTextLengthChanged {

	private TextView textViewCurSize;

	@Override
	public void initViews() {
		setTitle(R.string.setting_feedback_title);
		getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
		final EditText editTextQuestion = (EditText) findViewById(R.id.editTextFeedback);
		// The filter reports the measured length back to this activity through the callback
		// registered on the next line; what the 200 counts is decided by MemoryLengthFilter.
		MemoryLengthFilter memoryLengthFilter = new MemoryLengthFilter(200);
		memoryLengthFilter.setOnTextLengthChanged(this);
		// setFilters replaces every filter the field had before, including any length limit set in
		// the layout.
		editTextQuestion.setFilters(new InputFilter[]{memoryLengthFilter});
		editTextQuestion.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the changed span. Text made only of whitespace
				// counts as empty, so the button stays disabled for it.
				String question = editTextQuestion.getText().toString().trim();
				Button button = (Button) findViewById(R.id.buttonSubmit);
				if (TextUtils.isEmpty(question)) {
					button.setEnabled(false);
					button.setBackgroundColor(Color.parseColor("#999999"));
				} else {
					button.setEnabled(true);
					button.setBackgroundColor(Color.parseColor("#00E2C8"));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Lets the feedback field wrap onto several lines.
		editTextQuestion.setSingleLine(false);

		textViewCurSize = (TextView) findViewById(R.id.textViewCurSize);

		findViewById(R.id.buttonSubmit).setOnClickListener(this);
	}

	@Override
	public void onTextMemoryLengthChanged(int lengthCount) {
		// Guards against a length callback that arrives before textViewCurSize is looked up near
		// the end of initViews.
		if (textViewCurSize != null) {
			// Locale.ENGLISH keeps the counter in ASCII digits whatever the device locale is.
			textViewCurSize.setText(String.format(Locale.ENGLISH, "%d", lengthCount));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonSubmit) {
			startSubmit();
		}
	}

	private void startSubmit() {
		String question = ((EditText) findViewById(R.id.editTextFeedback)).getText().toString().trim();
		String userTel = ((EditText) findViewById(R.id.editTextTel)).getText().toString().trim();
		// This check works on its own, whatever state the button is in, so whitespace-only input
		// is never sent.
		if (TextUtils.isEmpty(question)) {
			toast(R.string.setting_feedback_question_empty);
			return;
		}
		showProgress("");
		// The phone number is sent as typed and may be empty; it is not validated.
		NetFeedback.feedback("", userTel, question, false, new JsonToDataListener<Void>() {
			@Override
			public void onSuccess(int responseCode, String responseMessage, NetDataBase<Void> dataBase) {
				hideProgress();
				toast(R.string.setting_feedback_success);
				// The activity closes only on success. On failure it stays open with the text
				// intact so the user can retry.
				finish();
			}

			@Override
			public void onFailure(int responseCode, Throwable throwable) {
				super.onFailure(responseCode, throwable);
				hideProgress();
				toast(throwable.getMessage());
			}
		});
	}

	@Override
	public int getViewContentLayoutId() {
		return R.layout.activity_feedback;
	}
}
