package app.shell.drawer.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.shell.drawer.util.UiUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain calculator for sums typed with its keys (digits, + − × ÷, = and C). What was typed
 * before each = is passed to the callback, which decides whether it unlocks the app; the
 * calculator itself knows no code. Back asks the callback to close the app.
 */
public class CalculatorFragment extends Fragment {
    private static final char PLUS = '+';
    private static final char MINUS = '\u2212';
    private static final char TIMES = '\u00d7';
    private static final char DIVIDE = '\u00f7';
    /**
     * These are laid out as four rows of four keys, and onCreateView starts a new row every fourth
     * key, so the count must stay a multiple of 4.
     */
    private static final String[] KEYS = {
            "7", "8", "9", "\u00f7",
            "4", "5", "6", "\u00d7",
            "1", "2", "3", "\u2212",
            "C", "0", "=", "+"};

    private CalculatorCallback callback;
    private TextView display;
    private final StringBuilder entry = new StringBuilder();
    private boolean evaluated = false;

    /**
     * Told what the user typed before each =, and when the user asks to leave.
     */
    public interface CalculatorCallback {
        void onCalculatorCodeEntered(String pin);

        void onCloseRequested();
    }

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setCallback(CalculatorCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Without this, touches on empty parts of the calculator would reach the views beneath it.
        layout.setClickable(true); // keeps touches from the screens below

        display = new TextView(context);
        display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        display.setTextColor(0xFF000000);
        display.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int padding = UiUtils.dpToPx(context, 16);
        display.setPadding(padding, padding, padding, padding);
        display.setText("0");
        layout.addView(display, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                layout.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key.charAt(0));
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // Tying this to the view lifecycle removes the Back handler when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (callback != null) {
                            callback.onCloseRequested();
                        }
                    }
                });
        return layout;
    }

    /**
     * Handles one key: a digit or operator extends the sum, = works it out and C clears it.
     * After =, a digit starts a new sum and an operator carries on from the result.
     */
    private void onKey(char key) {
        if (key == 'C') {
            entry.setLength(0);
            evaluated = false;
            display.setText("0");
        } else if (key == '=') {
            String typed = entry.toString();
            if (callback != null) {
                // The callback gets the raw text before it is worked out, even when it is empty or
                // ends in an operator.
                callback.onCalculatorCodeEntered(typed);
            }
            entry.setLength(0);
            evaluated = true;
            if (typed.length() > 0) {
                double result = evaluate(typed);
                // BigDecimal.valueOf throws on NaN or infinity, so those results are shown as
                // "Error" and the entry stays empty.
                if (Double.isNaN(result) || Double.isInfinite(result)) {
                    display.setText("Error");
                } else {
                    // toPlainString avoids exponent notation, so the result can be parsed again by
                    // evaluate. A negative result starts with an ASCII "-", which evaluate reads
                    // as a sign.
                    entry.append(BigDecimal.valueOf(result).stripTrailingZeros().toPlainString());
                    display.setText(entry);
                }
            }
        } else if (Character.isDigit(key)) {
            if (evaluated) {
                entry.setLength(0);
            }
            evaluated = false;
            entry.append(key);
            display.setText(entry);
        } else if (entry.length() > 0) {
            evaluated = false;
            if (isOperator(entry.charAt(entry.length() - 1))) {
                entry.setLength(entry.length() - 1); // a second operator replaces the first
            }
            entry.append(key);
            display.setText(entry);
        }
    }

    private static boolean isOperator(char c) {
        return c == PLUS || c == MINUS || c == TIMES || c == DIVIDE;
    }

    /**
     * Works out a sum such as "12+3×4" (= 24): × and ÷ before + and −, otherwise left to right.
     * A leading "-" is the sign of the first number, and a trailing operator is ignored. Dividing
     * by zero gives an infinite or NaN result.
     */
    static double evaluate(String expression) {
        List<Double> numbers = new ArrayList<>();
        List<Character> operators = new ArrayList<>();
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (isOperator(c)) {
                numbers.add(Double.parseDouble(number.toString()));
                number.setLength(0);
                operators.add(c);
            } else {
                number.append(c);
            }
        }
        if (number.length() > 0) {
            numbers.add(Double.parseDouble(number.toString()));
        } else {
            // If the text ends in an operator, that operator is dropped. For example, "12+" gives
            // 12.
            operators.remove(operators.size() - 1);
        }

        List<Double> terms = new ArrayList<>();
        terms.add(numbers.get(0));
        for (int i = 0; i < operators.size(); i++) {
            char op = operators.get(i);
            double next = numbers.get(i + 1);
            int last = terms.size() - 1;
            if (op == TIMES) {
                terms.set(last, terms.get(last) * next);
            } else if (op == DIVIDE) {
                // 5÷0 gives infinity and 0÷0 gives NaN, with no exception.
                terms.set(last, terms.get(last) / next);
            } else {
                // The minus sign is folded into the term so that a following × or ÷ applies to the
                // negated number. For example, "10−4÷2" gives the terms 10 and −2, totalling 8.
                terms.add(op == MINUS ? -next : next);
            }
        }
        double sum = 0;
        for (double term : terms) {
            sum += term;
        }
        return sum;
    }
}
