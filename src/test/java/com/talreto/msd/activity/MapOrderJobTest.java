package com.talreto.msd.activity;

import static com.talreto.msd.activity.OrderJobsTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.cmd.GetOrderInfoRequest;
import com.talreto.msd.cmd.resp.CmdRespOrderDetail;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order's stops and its courier on the map, the courier's way drawn to the next stop. */
@RunWith(RobolectricTestRunner.class)
public class MapOrderJobTest {

	@Test
	public void deliveringOrderShowsTheCourierAndTheReceiverInView() throws Exception {
		AppHost host = new AppHost().login("13925300003");
		String oid = placeOrder(host, "13925300004");
		AppHost.server().advance(oid); // picked up: on its way to the receiver
		// the loaded order and its stops, as an order screen holds them and hands them on
		HomeSteps.Client client = new HomeSteps.Client(host);
		GetOrderInfoRequest cmd = new GetOrderInfoRequest();
		cmd.setResponse(new CmdRespOrderDetail());
		cmd.setParams(client.userId(), oid);
		CmdRespOrderDetail detail = client.send(cmd).getResponse();
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderinfo", detail.orderInfo);
		bundle.putSerializable("childnodeinfoList", (Serializable) detail.childNodeList);
		MapOrderActivity map = host.start(MapOrderActivity.class,
				new Intent(host.app, MapOrderActivity.class).putExtra("bundle", bundle));
		host.run(2000);
		assertEquals("快送服务·配送中", ((TextView) map.findViewById(R.id.tv_top_left)).getText().toString());
		// the courier's way to the receiver is planned; the camera then fits the markers, centred between them
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		Set<String> shown = new HashSet<String>();
		for (Marker m : aMap.getMapScreenMarkers())
			shown.add(m.getTitle());
		assertTrue(shown.toString(), shown.contains("recAddr") && shown.contains("psyAddr") && !shown.contains("myAddr"));
		double midLat = (detail.orderInfo.courier_currlat + detail.orderInfo.recvlat) / 2;
		assertEquals(midLat, aMap.getCameraPosition().target.latitude, 0.001);
		map.findViewById(R.id.navback).performClick();
		assertTrue(map.isFinishing());
	}
}
