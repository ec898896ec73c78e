/*
 * Calls the catalogue methods of WebDataManager against the server that StandInServer starts. It
 * checks a brand's model list, one model's key data, a brand's key tree and the AC remotes of one
 * brand in the server's data.
 */
package com.renvolor.data.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvolor.data.ButtonNode;
import com.renvolor.data.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The catalogue calls of the web layer against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebDataManagerTest {
    private final WebDataManager web = new WebDataManager();

    @Before
    public void setUp() throws Exception {
        // Only points kWebAddress at the server; the catalogue calls need no user or store.
        StandInServer.start();
    }

    @Test
    public void modelListOfABrand() {
        assertEquals(Arrays.asList("YK-60JB", "YK-8600J", "YK-6600H"), web.getAllModelNamesByTypeAndBrand("TV", "SKYWORTH"));
    }

    @Test
    public void remoteKeysTreeAndAcTags() {
        Device tv = web.getDevice("TV", "SKYWORTH", "YK-8600J");
        assertEquals(24, tv.getButtonCount());
        assertTrue(tv.getButtonCodings().startsWith("0E 0E 14,"));
        assertTrue(tv.getButtonPulses().startsWith("9000 4500 "));

        List<ButtonNode> tree = web.getDevicesTree("TV", "SKYWORTH");
        // The root is the last element of the list, and its left and right links lead to nodes
        // that list device ids.
        ButtonNode root = tree.get(tree.size() - 1);
        assertEquals("POWER", root.getName());
        assertEquals("0E 0E 0C", root.getCode());
        assertEquals(Arrays.asList(1001L), root.getLeft().getDeviceIds());
        assertEquals(Arrays.asList(1002L), root.getRight().getLeft().getDeviceIds());

        List<Device> acs = web.getDevices("AC", "GREE");
        assertEquals(2, acs.size());
        assertEquals("8001", acs.get(0).getRemoterId());
        assertTrue(acs.get(0).getAcTags().contains("1505:\"S\""));
    }
}
