// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the tools library's touch dispatcher; it only keeps the default pan tool and passes every event through unhandled.
package com.soldebex.pdf.tools;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import com.soldebex.pdf.CurvePainter;
import com.soldebex.pdf.PDFViewCtrl;

public class ToolManager implements PDFViewCtrl.ToolManager {
    public interface ToolModeBase {
    }

    public enum ToolMode implements ToolModeBase {
        PAN, TEXT_HIGHLIGHT, SMART_HIGHLIGHTER, SMART_HIGHLIGHTER_TEXT
    }

    private final PDFViewCtrl mPdfViewCtrl;
    private Pan mTool;

    public ToolManager(PDFViewCtrl ctrl) {
        mPdfViewCtrl = ctrl;
        mTool = createDefaultTool();
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mPdfViewCtrl;
    }

    public Pan createDefaultTool() {
        return new Pan(mPdfViewCtrl);
    }

    public void setReadOnly(boolean readOnly) {
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
    }

    public boolean isQuickMenuJustClosed() {
        return false;
    }

    @Override
    public boolean isCreatingAnnotation() {
        return false;
    }

    @Override
    public void onAnnotPainterUpdated(int page, long which, CurvePainter painter) {
    }

    @Override
    public void onChangePointerIcon(PointerIcon pointerIcon) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onControlReady() {
    }

    @Override
    public void onCustomEvent(Object obj) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDocumentDownloadEvent(PDFViewCtrl.DownloadState state, int pageNum, int pageDownloaded, int pageCount, String message) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onDoubleTapEnd(MotionEvent e) {
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onDoubleTapZoomAnimationBegin() {
    }

    @Override
    public void onDoubleTapZoomAnimationEnd() {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix tfm) {
    }

    @Override
    public boolean onDrawEdgeEffects(Canvas canvas, int width, int verticalOffset) {
        return false;
    }

    @Override
    public boolean onFlingStop() {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float xDist, float yDist) {
        return false;
    }

    @Override
    public void onPageTurning(int oldPage, int curPage) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onPointerDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onPostSingleTapConfirmed() {
    }

    @Override
    public void onPullEdgeEffects(int whichEdge, float deltaDistance) {
    }

    @Override
    public void onReleaseEdgeEffects() {
    }

    @Override
    public void onRenderingFinished() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onScale(float x, float y) {
        return false;
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onSetDoc() {
    }

    @Override
    public boolean onShowPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent e, PDFViewCtrl.PriorEventMode priorEventMode) {
        return false;
    }
}
