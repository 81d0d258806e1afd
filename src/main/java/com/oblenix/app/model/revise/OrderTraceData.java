package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.List;

/**
 * The trace of one parcel: its courier number and its steps, oldest first.
 */
public class OrderTraceData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String logisticCode;
	private List<OrderTrace> traces;

	public OrderTraceData() {
		super();
	}

	public String getLogisticCode() {
		return logisticCode;
	}

	public void setLogisticCode(String logisticCode) {
		this.logisticCode = logisticCode;
	}

	public List<OrderTrace> getTraces() {
		return traces;
	}

	public void setTraces(List<OrderTrace> traces) {
		this.traces = traces;
	}
}
