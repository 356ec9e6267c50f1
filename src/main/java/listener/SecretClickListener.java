package listener;

import com.melletix.k9.xgenplus_secretkeeper.secret_database.SimpleData;

/** A tap on a row of the secrets list. */
public interface SecretClickListener {
    void onSecretClicked(SimpleData data, int position, int imgResId);
}
