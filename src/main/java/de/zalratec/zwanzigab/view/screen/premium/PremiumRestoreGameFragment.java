/*
 * Shows the restore-game premium page that PremiumActivation's pager creates for the restoreGame
 * key. It inflates its layout without attaching it, because the pager adds the view itself.
 */
package de.zalratec.zwanzigab.view.screen.premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zalratec.zwanzigab.R;

public class PremiumRestoreGameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout.
        View rootView = inflater
                .inflate(R.layout.fragment_premium_restoregame, container, false);
        return rootView;
    }
}
