/*
 * Built in one of three ways: from four suppliers that get() combines into a b3.l_2, from an
 * AppDatabase with three adapters bound to it, or from a typeface and a metadata list. In the
 * metadata case, each entry's codepoint goes into a char array and the entry itself is fed to the
 * x_2 object created with 1024.
 */
package app.dao;

import android.graphics.Typeface;

import com.sybenia.cryptowidget.database.AppDatabase;

import java.util.concurrent.Executor;

import app.db.DeletionAdapter;
import app.db.InsertionAdapter;
import app.db.UpdateAdapter;

public final class ServiceProvider implements y2.b_2 {
  public final Object dispatcherSupplier;
  public final Object executorSupplier;
  public final Object repoSupplier;
  public final Object daoSupplier;

  public ServiceProvider(p6.a_2 executorSupplier, p6.a_2 daoSupplier, SchedulerProvider repoSupplier, p6.a_2 dispatcherSupplier) {
    this.executorSupplier = executorSupplier;
    this.daoSupplier = daoSupplier;
    this.repoSupplier = repoSupplier;
    this.dispatcherSupplier = dispatcherSupplier;
  }

  public ServiceProvider(AppDatabase appDatabase) {
    this.executorSupplier = appDatabase;
    this.daoSupplier = new InsertionAdapter(this, appDatabase, 11);
    this.repoSupplier = new UpdateAdapter(this, appDatabase, 3);
    this.dispatcherSupplier = new DeletionAdapter(this, appDatabase, 3);
  }

  /**
   * Calls get() on all four fields cast to p6.a_2, so this works only on an instance built by the
   * first constructor.
   */
  @Override
  public final Object get() {
    return new b3.l_2((Executor) ((p6.a_2) this.executorSupplier).get(), (c3.d_2) ((p6.a_2) this.daoSupplier).get(), (b3.m_2) ((p6.a_2) this.repoSupplier).get(), (d3.c_2) ((p6.a_2) this.dispatcherSupplier).get());
  }

  public ServiceProvider(Typeface typeface, v0.b_2 metadataList) {
    this.dispatcherSupplier = typeface;
    this.executorSupplier = metadataList;
    this.repoSupplier = new androidx.emoji2.text.x_2(1024);
    // Entry count of the vector referenced by field 6 of the metadata list
    int iOffset = metadataList.a(6);
    int iLength;
    if (iOffset != 0) {
      int vectorStart = iOffset + metadataList.a;
      // The int at vectorStart is an offset relative to vectorStart, and the int it points to is
      // the entry count; a zero field offset gives a count of 0.
      iLength = metadataList.b.getInt(metadataList.b.getInt(vectorStart) + vectorStart);
    } else {
      iLength = 0;
    }
    // Two chars per entry leave room for a surrogate pair, so entry i always owns slots 2i and
    // 2i+1.
    this.daoSupplier = new char[iLength * 2];
    int iOffset2 = metadataList.a(6);
    int iVectorLength;
    if (iOffset2 != 0) {
      int vectorStart2 = iOffset2 + metadataList.a;
      iVectorLength = metadataList.b.getInt(metadataList.b.getInt(vectorStart2) + vectorStart2);
    } else {
      iVectorLength = 0;
    }
    for (int index = 0; index < iVectorLength; index++) {
      androidx.emoji2.text.s_2 metadata = new androidx.emoji2.text.s_2(this, index);
      v0.c_2 table = metadata.c();
      int iOffset3 = table.a(4);
      char[] codepoints = (char[]) this.daoSupplier;
      // A missing field 4 gives codepoint 0. Character.toChars writes two chars for a
      // supplementary code point such as 0x1F600 but only one for 0x2764, which leaves slot 2i+1
      // as the zero char.
      Character.toChars(iOffset3 != 0 ? table.b.getInt(iOffset3 + table.a) : 0, codepoints, index * 2);
      // The condition b() > 0 is checked here because b() - 1 is passed as the end index in the
      // next call.
      a8.b_2.f("invalid metadata codepoint length", metadata.b() > 0);
      ((androidx.emoji2.text.x_2) this.repoSupplier).a(metadata, 0, metadata.b() - 1);
    }
  }
}
