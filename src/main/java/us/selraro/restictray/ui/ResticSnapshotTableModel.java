/*
 * Adapts a list of snapshot records to Swing's TableModel as a read-only three-column table of
 * hostname, paths and time. Rows are appended one at a time or cleared, and each change sends a
 * whole-table event to every registered listener. getSnapshotRecordFromRow and
 * getIndexOfSnapshotRecord map between row indexes and records.
 */
package us.selraro.restictray.ui;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import us.selraro.restictray.resticbackend.ResticSnapshotRecord;

public class ResticSnapshotTableModel implements TableModel {
    /**
     * Registered listeners receive every event from notifyListeners in registration order.
     */
    private final LinkedList<TableModelListener> table_model_listener_list = new LinkedList<>();
    /**
     * Row order is insertion order: row i is the i-th record added since the last clear.
     */
    private final LinkedList<ResticSnapshotRecord> snapshot_records = new LinkedList<>();

    public void clearModel(){
        //Remove all records from the recods
        snapshot_records.clear();
        forceTableReload();
    }
    /**
     * Sends a whole-table event for each record, so adding n records fires n events.
     */
    public void addResticSnapShot(ResticSnapshotRecord rec){
        snapshot_records.addLast(rec);
        forceTableReload();
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }
    
    /**
     * Matches by identity (==), not equals, so an equal but distinct record gives -1.
     */
    public int getIndexOfSnapshotRecord(ResticSnapshotRecord search_rec){
        Iterator<ResticSnapshotRecord> it = snapshot_records.iterator();
        int index = 0;
        ResticSnapshotRecord rec;
        while(it.hasNext()){
            rec = it.next();
            if(rec == search_rec){
                return index;
            }
            index++;
        }
        return -1;
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        if(columnIndex == 0){
            return "Hostname";
        }else if(columnIndex == 1){
            return "Path";
        }else if(columnIndex == 2){
            return "Timestamp";
        }else{
            return "";
        }
    }

    @Override
    public int getRowCount() {
        return snapshot_records.size();
    }

    /**
     * Out-of-range rows throw from LinkedList.get, and unknown columns give an empty string.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        
        ResticSnapshotRecord rec = snapshot_records.get(rowIndex);
        if(rec == null){return null;}
        

        if(columnIndex == 0){
            return rec.getHostname();
        }else if(columnIndex == 1){
            return rec.getPaths();
        }else if(columnIndex == 2){
            return rec.getTime();
        }
        return "";
    }
    
    public ResticSnapshotRecord getSnapshotRecordFromRow(int row){
        return snapshot_records.get(row);
    }
    

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        //Cells are read-only
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        table_model_listener_list.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        table_model_listener_list.remove(l);
    }
    
    
    /**
     * Marks rows 0 through getRowCount() as updated without changing structure, while
     * forceTableReload tells listeners that every row may have changed.
     */
    public void refreshTableView(){
        this.notifyListeners(new TableModelEvent(this,0,this.getRowCount()));
    }
    public void forceTableReload(){
        this.notifyListeners(new TableModelEvent(this));
    }

    private void notifyListeners(TableModelEvent e){
        Iterator<TableModelListener> it = table_model_listener_list.iterator();
        while(it.hasNext()){
            it.next().tableChanged(e);
        }
    }
}
