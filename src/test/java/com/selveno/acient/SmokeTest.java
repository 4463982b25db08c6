package com.selveno.acient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() { assertEquals("古玩鉴定", RuntimeEnvironment.getApplication().getString(R.string.app_name)); assertEquals(2131165300, R.id.tv_pass_modify_find);}
}
