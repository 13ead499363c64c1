/*
 * Stand-in for the maker's search reporting (stubs/): writes one report line through Logger for
 * each request, and one for the locations found.
 */
package com.dravavik.locator.report;

import com.dravavik.locator.core.Location;
import com.dravavik.locator.core.Request;
import com.dravavik.locator.core.Result;
import com.dravavik.util.log.Logger;

public class Reporter {

	private static Logger log = new Logger(Reporter.class.getSimpleName());

	public void doReportSearch(Request request, Result result) {
		log.info("report: request=" + request.getXMLRequest().getClass().getSimpleName()
				+ " session=" + request.getSession().getId() + " result=" + result.getType()
				+ " count=" + result.getLocations().size());
	}

	public void doReportResults(Result result) {
		StringBuilder sb = new StringBuilder("report results:");
		for (Location location : result.getLocations()) {
			sb.append(' ').append(location.getOrder()).append('=').append(location.getPlace().getId())
					.append(" (").append(location.getDistance()).append(')');
		}
		log.info(sb.toString());
	}
}
