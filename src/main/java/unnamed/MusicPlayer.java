/*
 * Plays one looping MIDI track at a time through a single MMAPI Player. playTrack closes any
 * current player and builds a new one from trackPaths, but playback begins only when start is
 * called. pause and resume stop and restart that same player. The static volume gates all of them:
 * at 0 no player is created, yet currentTrack still records the request.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{

  public static MusicPlayer instance = new MusicPlayer();

  private Player player = null;

  /**
   * Static cache of the current player's control; release nulls it because it belongs to the
   * closed player.
   */
  private static VolumeControl volumeControl = null;

  public int currentTrack;

  /**
   * Level handed to VolumeControl.setLevel, which takes 0 to 100.
   */
  public static int volume = 60;

  private String[] trackPaths =
  { "/sound/b0.mid", "/sound/b1.mid", "/sound/b2.mid", "/sound/rm.mid", "/sound/menu.mid", "/sound/menu.mid" };

  private void loadTrack(int track)
  {
    try
    {
      // An index outside 0..5 throws ArrayIndexOutOfBoundsException here, which is not caught here
      // but is swallowed by playTrack's catch.
      player = Manager.createPlayer(getClass().getResourceAsStream(trackPaths[track]), "audio/midi");
      player.prefetch();
      player.setLoopCount(-1);
      applyVolume();
      // playTrack overwrites this with the requested track right after this call returns.
      currentTrack = 0;
    }
    catch (IOException e)
    {
      return;
    }
    catch (MediaException e)
    {
      return;
    }
  }

  public final void playTrack(int track)
  {
    if (volume > 0)
    {
      try
      {
        if (player == null)
        {
          System.out.println("music == null");
          loadTrack(track);
        }
        else
        {
          System.out.println("music != null");
          release();
          loadTrack(track);
        }
      }
      catch (Exception e)
      {
      }
    }
    // Set even when nothing was loaded, for example with volume 0 or a failed load.
    currentTrack = track;
  }

  public final void start()
  {
    if ((player != null) && (volume > 0))
    {
      try
      {
        player.start();
      }
      catch (MediaException e)
      {
        e.printStackTrace();
      }
    }
  }

  public final void release()
  {
    try
    {
      if (player == null)
      {
        return;
      }

      player.stop();
      player.deallocate();
      player.close();
      player = null;
      volumeControl = null;
    }
    catch (Exception e)
    {
    }
  }

  public final void pause()
  {
    if ((player != null) && (volume != 0))
    {
      try
      {
        player.stop();
      }
      catch (MediaException e)
      {
        System.out.println("music.stop();错误");
      }
    }
  }

  public final void resume()
  {
    if ((player != null) && (volume != 0))
    {
      try
      {
        player.start();
      }
      catch (MediaException e)
      {
        System.out.println("music.start()错误");
      }
    }
  }

  public final void applyVolume()
  {
    if (player != null)
    {
      if (volumeControl == null)
      {
        volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
        volumeControl.setLevel(volume);
      }
      else
      {
        volumeControl.setLevel(volume);
      }
    }
  }
}
