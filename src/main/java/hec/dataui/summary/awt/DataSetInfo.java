/*
 * Holds the per-data-set state shown by the data status summary: the retrieved time series
 * container, start, end and no-report times as ints, a missing count, flags and a quality bar. The
 * two concrete kinds identify a set either by a DSS file and pathname or by a time series
 * identifier with an office and an optional authentication source. Each kind supplies its
 * pathname, a display name for its source, a rename rule, a "source:pathname" serialized string,
 * and value equality on its identity only.
 */
package hec.dataui.summary.awt;

import hec.dataui.tx.client.QualityColorBar;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

abstract class DataSetInfo {
	private final HecTime _lastTime = new HecTime();
	private final QualityColorBar _qualityColorBar = new QualityColorBar();
	private int _noReportStartTime;
	private int _startTime;
	private int _endTime;
	/**
	 * Starts at -1 and stays there until setNumberMissing is called.
	 */
	private int _numberMissing = -1;
	private boolean _earliest = false;
	private boolean _dataRetrieved = false;
	/**
	 * Starts as an empty container rather than null, so a caller reading it before any retrieval
	 * still gets an object.
	 */
	private TimeSeriesContainer _tsContainer = new TimeSeriesContainer();

	abstract String getPathname();
	abstract void setName(String name);
	abstract String getDataSourceName();

	final HecTime getLastTime() {
		return _lastTime;
	}

	final int getEndTime() {
		return _endTime;
	}

	final void setEndTime(int value) {
		_endTime = value;
	}

	final int getNoReportStartTime() {
		return _noReportStartTime;
	}

	final void setNoReportStartTime(int value) {
		_noReportStartTime = value;
	}

	final int getNumberMissing() {
		return _numberMissing;
	}

	final void setNumberMissing(int missing) {
		_numberMissing = missing;
	}

	final int getStartTime() {
		return _startTime;
	}

	final void setStartTime(int value) {
		_startTime = value;
	}

	final QualityColorBar getQualityColorBar() {
		return _qualityColorBar;
	}

	final boolean getDataRetrieved() {
		return _dataRetrieved;
	}

	final void setDataRetrieved(boolean dataRetrieved) {
		_dataRetrieved = dataRetrieved;
	}

	final boolean isEarliest() {
		return _earliest;
	}

	final void setIsEarliest(boolean earliest) {
		_earliest = earliest;
	}

	final TimeSeriesContainer getTsContainer() {
		return _tsContainer;
	}

	final void setTsContainer(TimeSeriesContainer timeSeriesContainer) {
		_tsContainer = timeSeriesContainer;
	}

	abstract String toSerializableForm();

	static final class DssDataSetInfo extends DataSetInfo {
		private final DSSPathAndFilename _dssPathAndFilename;

		DssDataSetInfo(DSSPathAndFilename dssPathAndFilename) {
			_dssPathAndFilename = dssPathAndFilename;
		}

		@Override
		public String toString() {
			// Keeps only the text after the last ':' in the filename, then its last path element.
			// For example, "c:/dir/x.dss" splits into "c" and "/dir/x.dss", which gives "x.dss:"
			// followed by the pathname.
			String filename = _dssPathAndFilename.filename();
			String[] split = filename.split(":");
			Path fileName = Paths.get(split[split.length - 1]).getFileName();
			return fileName + ":" + _dssPathAndFilename.pathname();
		}

		@Override
		String getDataSourceName() {
			// Uses the same last-segment rule as toString but returns only the file name, without
			// the pathname.
			String dataSourceLocation = getDataSourceLocation();
			String[] split = dataSourceLocation.split(":");
			String filePath = split[split.length - 1];
			return Paths.get(filePath).getFileName().toString();
		}

		String getDataSourceLocation() {
			return _dssPathAndFilename.filename();
		}

		@Override
		String getPathname() {
			return _dssPathAndFilename.pathname();
		}

		@Override
		void setName(String name) {
			_dssPathAndFilename.setPathname(name);
		}

		@Override
		String toSerializableForm() {
			// Both parts are trimmed before they are joined with ':'.
			return getDataSourceLocation().trim() + ":" + getPathname().trim();
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			DssDataSetInfo that = (DssDataSetInfo) o;

			// Only the path-and-filename object is compared. Times, flags and the container are
			// ignored, so two infos holding different retrieved data are still equal.
			return Objects.equals(_dssPathAndFilename, that._dssPathAndFilename);
		}

		@Override
		public int hashCode() {
			return Objects.hash(_dssPathAndFilename);
		}
	}

	static final class CwmsDataSetInfo extends DataSetInfo {
		private final CwmsAuthenticationSource _cwmsAuthenticationSource;
		private final String _officeId;
		/**
		 * Not final because setName replaces it.
		 */
		private String _timeSeriesIdentifier;

		CwmsDataSetInfo(String timeSeriesIdentifier, CwmsAuthenticationSource cwmsAuthenticationSource, String officeId) {
			_timeSeriesIdentifier = timeSeriesIdentifier;
			_cwmsAuthenticationSource = cwmsAuthenticationSource;
			_officeId = officeId;
		}

		Optional<CwmsAuthenticationSource> getCwmsAuthenticationSource() {
			return Optional.ofNullable(_cwmsAuthenticationSource);
		}

		@Override
		public String getDataSourceName() {
			return getCwmsAuthenticationSource()
					.map(CwmsAuthenticationSource::getDisplayName)
					.orElse("Oracle");
		}

		@Override
		String getPathname() {
			return _timeSeriesIdentifier;
		}

		@Override
		void setName(String name) {
			// Keeps only the text after the last ':', so "source:ID" becomes "ID". A name with no
			// ':' is kept whole.
			String[] split = name.split(":");
			_timeSeriesIdentifier = split[split.length - 1];
		}

		String getOfficeId() {
			return _officeId;
		}

		@Override
		String toSerializableForm() {
			// An absent source serializes as an empty string, so the result is ":" followed by the
			// identifier.
			String dataSource = getCwmsAuthenticationSource()
					.map(CwmsAuthenticationSource::toXml)
					.orElse("");

			// When connected, a source equal to the current server is blanked, so the set is
			// written relative to whichever server is active.
			if (ServerSuiteUtil.isConnected()) {
				CwmsAuthenticationSource server = ServerSuiteUtil.getServerSuite().getServer();
				if (server.equals(_cwmsAuthenticationSource) || dataSource.isEmpty()) {
					dataSource = "";
				}
			}

			return dataSource + ":" + getPathname();
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			CwmsDataSetInfo that = (CwmsDataSetInfo) o;

			// Compares the Optional wrappers, so two sets with no source are equal when their
			// office and identifier match.
			return Objects.equals(getCwmsAuthenticationSource(), that.getCwmsAuthenticationSource()) &&
					Objects.equals(getOfficeId(), that.getOfficeId()) &&
					Objects.equals(_timeSeriesIdentifier, that._timeSeriesIdentifier);
		}

		@Override
		public int hashCode() {
			return Objects.hash(getCwmsAuthenticationSource(), getOfficeId(), _timeSeriesIdentifier);
		}
	}
}
