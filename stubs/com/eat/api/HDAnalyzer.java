// Stand-in for the heap-dump analyzer's interface, which no registry here serves.
package com.eat.api;

import com.eat.model.common.Response;
import com.eat.model.leaksuspect.LeakSuspect;

import org.eclipse.mat.snapshot.ISnapshot;

public interface HDAnalyzer {
    Response<LeakSuspect> getLeakSuspect(ISnapshot snapshot, long options);
}
