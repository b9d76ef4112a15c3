/*
 * Remembers the app cache folder from init and empties it on request, through a single shared
 * instance. delete walks the tree depth-first, removing children before their folder. clearCache
 * passes self false, so the cache folder itself stays.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The app's local data on the phone. clearCache deletes the cached files (pictures and other data
 * kept while the app was locked), as when the gesture password is cleared.
 */
public class LocalDataManager
{
    private static final LocalDataManager instance = new LocalDataManager();
    /**
     * Null until init; clearCache before init does nothing, since delete treats a null file as
     * empty and self is false.
     */
    private File cacheDir = null;

    public static LocalDataManager getInstance()
    {
        return instance;
    }

    /** Called at start with the app's context. */
    public void init(Context context)
    {
        cacheDir = context.getCacheDir();
    }

    public void clearCache()
    {
        delete(cacheDir, false);
    }

    private static void delete(File file, boolean self)
    {
        // listFiles gives null for a plain file or an unreadable folder, so such an entry is only
        // deleted itself.
        File[] children = file == null ? null : file.listFiles();
        for(int i = 0; children != null && i < children.length; i++)
        {
            delete(children[i], true);
        }
        if(self)
        {
            file.delete();
        }
    }
}
