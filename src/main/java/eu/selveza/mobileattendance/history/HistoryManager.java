/*
 * Keeps an in-memory scan history in a list, newest result at index 0.
 */
package eu.selveza.mobileattendance.history;

import android.app.Activity;

import com.google.zxing.Result;

import eu.selveza.mobileattendance.result.ParsedResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan history of the screen, newest first, at most MAX_ITEMS long.
 */
public final class HistoryManager {

  private static final int MAX_ITEMS = 100;

  private final List<Item> items = new ArrayList<>();

  public HistoryManager(Activity activity) {
  }

  public void initialize() {
    items.clear();
  }

  public void addResult(Result result, ParsedResult parsedResult) {
    // Inserting at the front makes getItem(0) the newest result.
    items.add(0, new Item(result));
    if (items.size() > MAX_ITEMS) {
      // Only one item is added per call, so removing index 100 always drops the oldest and keeps
      // the size at 100.
      items.remove(MAX_ITEMS);
    }
  }

  public Item getItem(int number) {
    return items.get(number);
  }

  public static final class Item {
    private final Result result;

    Item(Result result) {
      this.result = result;
    }

    public Result getResult() {
      return result;
    }
  }
}
