package app.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.cast.framework.media.internal.zzp;
import com.google.android.gms.cast.internal.zzam;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

/**
 * A single holder for several interfaces. Each method casts target to the type it needs, so
 * calling a method whose cast does not match the stored object throws ClassCastException.
 */
public class DataHolder
  implements m2.d_2, a3.d_2, l5.b_2.a_2, zza, zzam, OnDelegateCreatedListener
{
  public Object target;
  public final int type;
  
  /**
   * The Resources constructor fixes type to 1, so execute() would take its non-2 path on this
   * instance.
   */
  public DataHolder(Resources resources)
  {
    this.type = 1;
    this.target = resources;
  }
  
  public DataHolder(Object target, int type)
  {
    this.type = type;
    this.target = target;
  }
  
  public void removeHandlerMessages(int what)
  {
    ((Handler)this.target).removeMessages(what);
  }
  
  public boolean sendMessage(int what)
  {
    return ((Handler)this.target).sendEmptyMessage(what);
  }
  
  // Copies the stream into the file through a pooled buffer; the buffer always goes back to the pool.
  @Override
  public boolean a(Object data, File file, m2.h_2 options)
  {
    InputStream input = (InputStream)data;
    byte[] buffer = ((p2.b_2)this.target).e(65536, byte[].class);
    boolean success = false;
    OutputStream output = null;
    try
    {
      output = new FileOutputStream(file);
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1) {
          break;
        }
        output.write(buffer, 0, read);
      }
      // The stream is closed inside the try so that a failing close counts as failure. The finally
      // block's second close only covers the exception path.
      output.close();
      success = true;
    }
    catch (IOException e)
    {
      // Logging happens only when the tag is enabled at DEBUG level (3).
      if (Log.isLoggable("StreamEncoder", 3)) {
        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
      }
    }
    finally
    {
      if (output != null) {
        try
        {
          output.close();
        }
        catch (IOException ignored) {}
      }
      ((p2.b_2)this.target).d(buffer);
    }
    // Returns false on any IOException. Any bytes already written stay in the file, because
    // nothing here deletes it.
    return success;
  }
  
  @Override
  public o2.v b(o2.v resource, m2.h_2 options)
  {
    return v2.t_2.b((Resources)this.target, resource);
  }
  
  /**
   * Zero and any value outside 1..9 map to NONE.
   */
  public fa.a_2 mapAnimationType(int value)
  {
    fa.a_2 defaultType = fa.a_2.NONE;
    switch (value)
    {
    default: 
      return defaultType;
    case 9: 
      return fa.a_2.SCALE_DOWN;
    case 8: 
      return fa.a_2.SWAP;
    case 7: 
      return fa.a_2.DROP;
    case 6: 
      return fa.a_2.THIN_WORM;
    case 5: 
      return fa.a_2.FILL;
    case 4: 
      return fa.a_2.SLIDE;
    case 3: 
      return fa.a_2.WORM;
    case 2: 
      return fa.a_2.SCALE;
    case 1: 
      return fa.a_2.COLOR;
    }
  }
  
  /**
   * Zero maps to On, 1 maps to Off, and anything else maps to Auto. readPagerAttributes defaults
   * to 1, so a missing attribute gives Off.
   */
  public ia.c_2 mapAutoMode(int value)
  {
    ia.c_2 defaultMode = ia.c_2.Auto;
    if (value != 0)
    {
      if (value != 1) {
        return defaultMode;
      }
      return ia.c_2.Off;
    }
    return ia.c_2.On;
  }
  
  /**
   * The RemoteMediaPlayer callbacks only check the target. A null target throws
   * NullPointerException and a different type throws ClassCastException.
   */
  @Override
  public void e()
  {
    RemoteMediaPlayer player = (RemoteMediaPlayer)this.target;
    Objects.requireNonNull(player);
  }
  
  @Override
  public Object execute()
  {
    int currentType = this.type;
    // Every type other than 2 takes the j5.m path and returns null after the loop.
    if (currentType != 2)
    {
      j5.m uploader = (j5.m)this.target;
      for (f5.i_2 context : uploader.b.K()) {
        uploader.c.a(context, 1);
      }
      return null;
    }
    return ((k5.c_2)this.target).l();
  }
  
  @Override
  public void g()
  {
    RemoteMediaPlayer player = (RemoteMediaPlayer)this.target;
    Objects.requireNonNull(player);
  }
  
  @Override
  public void k()
  {
    RemoteMediaPlayer player = (RemoteMediaPlayer)this.target;
    Objects.requireNonNull(player);
  }
  
  @Override
  public void q()
  {
    RemoteMediaPlayer player = (RemoteMediaPlayer)this.target;
    Objects.requireNonNull(player);
  }
  
  @Override
  public void s(Bitmap bitmap)
  {
    zzp owner = (zzp)this.target;
    owner.i(bitmap, 3);
  }
  
  public Message createMessage(int what, int arg1, int arg2)
  {
    return ((Handler)this.target).obtainMessage(what, arg1, arg2);
  }
  
  public Message createMessageWithObject(int what, Object obj)
  {
    return ((Handler)this.target).obtainMessage(what, obj);
  }
  
  @Override
  public void h() {}
  
  @Override
  public void i() {}
  
  @Override
  public void j(int[] ids, int position) {}
  
  @Override
  public void l(int[] ids) {}
  
  @Override
  public void m(MediaError error) {}
  
  @Override
  public void n(MediaQueueItem[] items) {}
  
  @Override
  public void o(int[] ids) {}
  
  @Override
  public void p(int[] ids) {}
  
  @Override
  public void r(List first, List second, int position) {}
  
  public Object startTransaction()
  {
    SQLiteDatabase database = (SQLiteDatabase)this.target;
    // Under SQLiteDatabase rules, this begin must later be matched by endTransaction. This method
    // always returns null.
    database.beginTransaction();
    return null;
  }
  
  /**
   * Attributes are read by index, so the indices must match the styleable declaration order.
   */
  public void readPagerAttributes(TypedArray array)
  {
    boolean interactive = array.getBoolean(7, false);
    long duration = array.getInt(0, 350);
    long animationDuration = duration;
    // A negative duration clamps to 0, for example -200 becomes 0. The idle delay is not clamped.
    if (duration < 0L) {
      animationDuration = 0L;
    }
    fa.a_2 animationType = mapAnimationType(array.getInt(1, 0));
    ia.c_2 mode = mapAutoMode(array.getInt(11, 1));
    boolean autoHide = array.getBoolean(5, false);
    long idleDelay = array.getInt(6, 3000);
    ia.a_2 indicator = (ia.a_2)this.target;
    indicator.r = animationDuration;
    indicator.m = interactive;
    indicator.y = animationType;
    indicator.z = mode;
    indicator.p = autoHide;
    indicator.q = idleDelay;
  }
  
  public void readColorAttributes(TypedArray array)
  {
    // The unselected default has alpha 0x33 (51/255, about 20%) over white. The selected default
    // is opaque white.
    int color = array.getColor(16, Color.parseColor("#33ffffff"));
    int selectedColor = array.getColor(14, Color.parseColor("#ffffff"));
    ia.a_2 indicator = (ia.a_2)this.target;
    indicator.k = color;
    indicator.l = selectedColor;
  }
  
  public void readIndicatorAttributes(TypedArray array)
  {
    int resourceId = array.getResourceId(17, -1);
    boolean dynamicCount = array.getBoolean(2, true);
    int selection = 0;
    boolean fadeOnIdle = array.getBoolean(4, false);
    int count = 3;
    // The value -1 means "not set" and leaves the default count of 3, so an explicit -1 can never
    // be stored.
    int countValue = array.getInt(3, -1);
    if (countValue != -1) {
      count = countValue;
    }
    // With count 3, selected 5 becomes 2 and -2 becomes 0. With count 0 or less, a non-negative
    // selection is kept uncapped.
    int selected = array.getInt(13, 0);
    // Negative selections fall back to 0; otherwise the selection is capped at the last position.
    if (selected >= 0)
    {
      if (count > 0)
      {
        selection = count - 1;
        if (selected <= selection) {
          selection = selected;
        }
      }
      else
      {
        selection = selected;
      }
    }
    ia.a_2 indicator = (ia.a_2)this.target;
    indicator.w = resourceId;
    indicator.n = dynamicCount;
    indicator.o = fadeOnIdle;
    indicator.s = count;
    // t, u and v all start from the same clamped selection.
    indicator.t = selection;
    indicator.u = selection;
    indicator.v = selection;
  }
  
  public void readSliderAttributes(TypedArray array)
  {
    ia.b_2 orientation;
    if (array.getInt(8, 0) == 0) {
      orientation = ia.b_2.HORIZONTAL;
    } else {
      orientation = ia.b_2.VERTICAL;
    }
    // The cast truncates fractional pixels, and negative results clamp to 0.
    int radius = (int)array.getDimension(10, a.f_2.o(6));
    if (radius < 0) {
      radius = 0;
    }
    int padding = (int)array.getDimension(9, a.f_2.o(8));
    if (padding < 0) {
      padding = 0;
    }
    // Scale is clamped into 0.3..1.0, for example 0.1 becomes 0.3 and 1.5 becomes 1.0.
    float scale = array.getFloat(12, 0.7F);
    if (scale < 0.3F) {
      scale = 0.3F;
    } else if (scale > 1.0F) {
      scale = 1.0F;
    }
    int stroke = (int)array.getDimension(15, a.f_2.o(1));
    // The stroke never exceeds the radius, for example radius 0 forces stroke 0.
    if (stroke > radius) {
      stroke = radius;
    }
    int strokeWidth;
    // The stroke is kept only when a() reports FILL. Otherwise the width is 0.
    if (((ia.a_2)this.target).a() == fa.a_2.FILL) {
      strokeWidth = stroke;
    } else {
      strokeWidth = 0;
    }
    ia.a_2 indicator = (ia.a_2)this.target;
    indicator.c = radius;
    indicator.x = orientation;
    indicator.d = padding;
    indicator.j = scale;
    indicator.i = strokeWidth;
  }
}
