package com.teldalia.kt.loc.data.response;

import java.util.List;

/**
 * 逆地理编码结果（取城市名）
 */
public class CurrentCityData {
	private List<ResultsBean> results;

	public static class ResultsBean {
		private List<AddressComponentsBean> address_components;

		public static class AddressComponentsBean {
			private String long_name;
			private List<String> types;

			public String getLong_name() {
				return long_name;
			}

			public List<String> getTypes() {
				return types;
			}
		}

		public List<AddressComponentsBean> getAddress_components() {
			return address_components;
		}
	}

	public List<ResultsBean> getResults() {
		return results;
	}
}
