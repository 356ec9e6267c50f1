package com.melletix.k9.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * One sender offered for blocking: the address, and the choice between blocking the address
 * itself or its whole domain (neither chosen at first).
 */
public class ViewBlockEmailOrDomain extends LinearLayout {
    private String email;
    private String owner;
    private final TextView addressView;
    private final RadioButton emailChoice;
    private final RadioButton domainChoice;
    private final View divider;

    public ViewBlockEmailOrDomain(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addressView = new TextView(context);
        addView(addressView);
        RadioGroup group = new RadioGroup(context);
        emailChoice = new RadioButton(context);
        emailChoice.setId(generateViewId());
        domainChoice = new RadioButton(context);
        domainChoice.setId(generateViewId());
        group.addView(emailChoice);
        group.addView(domainChoice);
        addView(group);
        divider = new View(context);
        divider.setBackgroundColor(0xFFCCCCCC);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
    }

    /** The sender's address and the account (its e-mail) the block is for. */
    public void setEmail(String email, String owner) {
        this.email = email;
        this.owner = owner;
        addressView.setText(email);
        emailChoice.setText(email);
        domainChoice.setText(getDomain());
    }

    public String getOwner() {
        return owner;
    }

    public String getDomain() {
        return email.substring(email.indexOf('@') + 1);
    }

    public void showDivider() {
        divider.setVisibility(VISIBLE);
    }

    /** The address or the domain chosen; empty when neither is. */
    public String getSelected() {
        if (emailChoice.isChecked()) {
            return email;
        }
        if (domainChoice.isChecked()) {
            return getDomain();
        }
        return "";
    }

    public void select(boolean domain) {
        (domain ? domainChoice : emailChoice).setChecked(true);
    }
}
