// Replacement for hec.ui.browser.IBrowserFactory, which can't be had: the handle of an open data
// browser window, which the summary closes when it closes.
package hec.ui.browser;

public interface IBrowserFactory
{
	void closeBrowser();
}
