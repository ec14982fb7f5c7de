/*
 * Shows a product's photo from local storage and can fetch it from a remote store on request.
 * onCreateView reads the product from the intent extras and tries a local ".png", then a ".jpg".
 * The options menu item starts a PhotoLoadTask, which calls downloadPhoto off the UI thread and,
 * on success, calls loadPhotoFile again. The product, views and progressDialog fields are shared
 * with that task, so onCreateView must have run before the menu item is used.
 */
package app.product;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.FtpManager;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.sj.mph.mph.R;
import pl.sj.mph.model.Towary;

public final class PhotoFragment extends Fragment implements ExportColumnNames
{
    TextView          emptyText;
    ImageView         photoView;
    Towary            product;
    /**
     * Assigned by downloadPhoto on the task's background thread each time a download starts.
     */
    FtpManager        photoStore;
    /**
     * Created and shown by PhotoLoadTask before the download, and dismissed by it afterwards.
     */
    ProgressDialog    progressDialog;

    @Override
    public final View onCreateView( LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState )
    {
        if ( mContainer == null ) return null;

        Bundle mBundleExtras = getActivity().getIntent().getExtras();

        product = mBundleExtras.getParcelable( "TOWAR" );

        View mRootView = mInflater.inflate( R.layout.towar_zdjecie, mContainer, false );

        photoView = (ImageView) mRootView.findViewById( R.id.ivZdjecieTowaru );
        
        emptyText = (TextView) mRootView.findViewById( R.id.tvBrakZdjecia );

        String mExt = ".png";

        // A missing or undecodable ".png" falls back to ".jpg"; if both fail, the empty-state text
        // stays visible.
        if ( !loadPhotoFile( mExt ) )
        {
            mExt = ".jpg";
            loadPhotoFile( mExt );
        }

        this.setHasOptionsMenu(true);

        return mRootView;
    }

    @Override
    public final void onCreateOptionsMenu( Menu menu, MenuInflater mInflater )
    {
        mInflater.inflate( R.menu.towar_zdjecie_menu, menu );
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem mItem )
    {
        boolean result = false;

        if ( mItem.getItemId() == R.id.menu_zdjecie_towaru )
        {
            result = true;

            new PhotoLoadTask( this ).execute( new String[0] );
        }
        return result;
    }

    /**
     * Returns a status code that PhotoLoadTask maps to a message: 1 on success, -1 if the
     * connection fails, -2 if neither name.png nor name.jpg is found remotely, and -3 if the
     * download fails. It does network work, so it must run off the UI thread. After a successful
     * connect it disconnects on every path.
     */
    static int downloadPhoto( PhotoFragment fragment )
    {
        File mDirectory = new File( AppSettings.getSynchLog() );

        if ( !mDirectory.exists() )
        {
            mDirectory.mkdirs();
        }
        
        if ( !(fragment.photoStore = new FtpManager( fragment.getActivity() )).connectWithPreferences() )
        {
            return -1;
        }
        
        String remoteName = fragment.photoStore.findFileName( fragment.product.getName() + ".png" );

        if ( remoteName == null )
        {
            remoteName = fragment.photoStore.findFileName( fragment.product.getName() + ".jpg" );
        }

        if ( remoteName == null )
        {
            fragment.photoStore.disconnect();
            return -2;
        }

        // The local name is the remote name upper-cased; loadPhotoFile looks for the product name
        // plus extension, also upper-cased.
        if ( fragment.photoStore.downloadFile( remoteName, remoteName.toUpperCase(), fragment.getActivity() ) )
        {
            fragment.photoStore.disconnect();
            return 1;
        }
        else
        {
            fragment.photoStore.disconnect();
            return -3;
        }
    }
    
    final boolean loadPhotoFile( String mExt )
    {
        boolean isPhoto = true;
        Bitmap photo = null;

        String mFileName = product.getName() + mExt;
        String mPath = AppSettings.getSynchLog() + mFileName.toUpperCase();

        File mFile = new File( mPath );

        try
        {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into outWidth and outHeight without
            // allocating pixels; the stream is then closed and reopened for the real decode.
            mOptions.inJustDecodeBounds = true;

            FileInputStream mIn = new FileInputStream( mFile );
            try
            {
                BitmapFactory.decodeStream( mIn, null, mOptions );
            }
            finally
            {
                mIn.close();
            }
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            Point mPoint = new Point();
            display.getSize( mPoint );
            int mWidth = mPoint.x;
            int mHeight = mPoint.y;

            int sampleSize = 1;
            // Doubles the sample size while halving again would still cover the screen in both
            // directions. For example, a 4320x7680 image on a 1080x1920 screen goes 1, 2, 4 and
            // decodes at 1080x1920.
            while ( mOptions.outWidth / sampleSize / 2 >= mWidth && mOptions.outHeight / sampleSize / 2 >= mHeight )
            {
                sampleSize *= 2;
            }

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();  
            sampleOptions.inSampleSize = sampleSize;  
            FileInputStream mSampleIn = new FileInputStream( mFile );
            try
            {
                photo = BitmapFactory.decodeStream( mSampleIn, null, sampleOptions );
            }
            finally
            {
                mSampleIn.close();
            }
        }
        catch ( FileNotFoundException e )
        {
        }
        catch ( IOException e )
        {
        }

        // A missing file and an undecodable one both reach here with photo null, so the
        // empty-state text is shown and false is returned.
        if ( photo != null )
        {
            this.photoView.setImageBitmap( photo );
            this.emptyText.setVisibility( View.INVISIBLE );
        }
        else
        {
            this.emptyText.setVisibility( View.VISIBLE );
            isPhoto = false;
        }

        return isPhoto;
    }
}
