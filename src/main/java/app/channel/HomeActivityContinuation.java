/*
 * Carries state for HomeActivity.loadContent between calls: b stores the incoming result, sets the
 * sign bit of label and calls loadContent again, passing this object.
 */
package app.channel;

import com.seldenor.software.tvplaymain.HomeActivity;

public final class HomeActivityContinuation extends K2.c_2 {
  public String text;
  public Object result;
  public int label;
  public final HomeActivity activity;

  public HomeActivityContinuation(HomeActivity homeActivity, K2.c_2 continuation) {
    super(continuation);
    this.activity = homeActivity;
  }

  @Override
  public final Object b(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return HomeActivity.loadContent(this.activity,null, this);
  }
}
