/*
 * Downloads a product photo in the background for PhotoFragment, then displays it or reports why
 * it could not. onPreExecute locks the orientation and shows a progress dialog stored on the
 * fragment. doInBackground records downloadPhoto's status in resultCode. onPostExecute dismisses
 * that dialog, unlocks the orientation, and either reloads the photo or shows an alert.
 */
package app.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.util.ProgressHelper;

import pl.sj.mph.mph.R;

final class PhotoLoadTask extends AsyncTask
{
    /**
     * Status from downloadPhoto: 1 for success, -1, -2 or -3 from its failure paths, and 0 when it
     * throws.
     */
    int             resultCode = 1;

    final PhotoFragment fragment;

    PhotoLoadTask( PhotoFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground( Object[] mParam )
    {
        String[]    mStrig = (String[]) mParam;

        try
        {
            resultCode = PhotoFragment.downloadPhoto( this.fragment );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            // Any exception becomes 0, which none of the inner cases match, so the alert shows
            // "Inny błąd".
            resultCode = 0;
        }

        return null;
    }

    @Override
    protected final void onPostExecute( Object mCode )
    {
        String result = (String) mCode;

        //  Krok 3. Sterowanie oknem komunikatu
        //  zamykamy okno dialogowe
        this.fragment.progressDialog.dismiss();
        //  odblokujemy ekran
        ProgressHelper.unlockOrientation( this.fragment.getActivity() );

        switch ( resultCode )
        {
            case 1 :
            {
                String mExt = ".png";

                // A ".png" found locally ends the method here. Otherwise the ".jpg" is tried, and
                // if that also fails, the fragment shows its empty-state text without an alert.
                if (this.fragment.loadPhotoFile( mExt ) ) 
                    return;

                mExt = ".jpg";
                this.fragment.loadPhotoFile( mExt );
               
                break;
            }

            default :
            {
                String mMessage = "Inny błąd";

                switch ( resultCode )
                {
                    case -3 :
                        mMessage = "Błąd pobierania zdjęcia";
                        break;

                    case -2 :
                        mMessage = "Brak zdjęcia dla tego towaru";
                        break;

                    case -1 :
                        mMessage = "Błąd połączenia";
                        break;
                }

                // The dialog has only a positive button with no listener, so pressing it just
                // closes the alert.
                new AlertDialog.Builder( this.fragment.getActivity() ).setIcon( android.R.drawable.ic_dialog_alert )
                        .setTitle( R.string.uwaga ).setMessage( mMessage )
                        .setPositiveButton( R.string.ok, null ).show();
            }
        }
    }

    @Override
    protected final void onPreExecute()
    {
        //  Krok 1. Zablokowanie ekranu
        ProgressHelper.lockOrientation( this.fragment.getActivity() );

        //  Krok 2. Stworzenie pustego okna postępu (ProgressDialog)
        //  i wyświetlenie go.
        this.fragment.progressDialog = new ProgressDialog( this.fragment.getActivity() );
        this.fragment.progressDialog.setTitle( R.string.pobieranie_zdjecia );
        this.fragment.progressDialog.setMessage( this.fragment.getResources().getString( R.string.prosze_czekac ) );
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        this.fragment.progressDialog.setCancelable( false );
        this.fragment.progressDialog.show();
    }
}
